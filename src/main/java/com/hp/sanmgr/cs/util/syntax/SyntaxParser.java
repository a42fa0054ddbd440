/*
 * Reads syntax definition files, plain or encrypted, from a config directory into one PropertyDB
 * and treats each top-level subkey as a package. load() builds a tree of nodes for each package
 * and resolves each node along its extends chain into a parameter, a fragment or a full syntax.
 * Full syntaxes are kept in priority order for getMatchingSyntax and are grouped into help-keyword
 * buckets for getCommandList. Parsers sit in shared pools keyed by category class and type token:
 * the constructor registers the built-in ones, and load() adds more by reflection from package
 * settings. load() must run before matching or bucket lookups return anything, and it clears and
 * rebuilds the node table, syntax list and buckets each time.
 */
package com.hp.sanmgr.cs.util.syntax;

import com.hp.jcore.clif.CLIReturnCode;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.security.JcoreInputStream;
import com.hp.jcore.util.PropertyDB;
import com.hp.sanmgr.cs.util.syntax.parsers.ConstraintsParser;
import com.hp.sanmgr.cs.util.syntax.parsers.DateListParameterParser;
import com.hp.sanmgr.cs.util.syntax.parsers.DateParameterParser;
import com.hp.sanmgr.cs.util.syntax.parsers.FileParameterParser;
import com.hp.sanmgr.cs.util.syntax.parsers.NumberListParameterParser;
import com.hp.sanmgr.cs.util.syntax.parsers.NumberParameterParser;
import com.hp.sanmgr.cs.util.syntax.parsers.ParameterParser;
import com.hp.sanmgr.cs.util.syntax.parsers.StringListParameterParser;
import com.hp.sanmgr.cs.util.syntax.parsers.StringParameterParser;
import com.hp.sanmgr.cs.util.syntax.parsers.StringSet;
import com.hp.sanmgr.cs.util.syntax.parsers.TypedParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * load() is the only synchronized method, and it clears and refills the same collections that the
 * public getters and the matching and bucket methods read.
 */
public class SyntaxParser implements SyntaxKeywords, ParserLoader {

  // placeholder for the 40-byte syntax file decryption key
  private static final byte[] KEY = new byte[40];
    
  /**
   * In a usage string, a token starting with this prefix names another node, and "$super" pulls in
   * the nodes of the extended fragment; any other token becomes a literal keyword.
   */
  public static final String  REFERENCE_PREFIX    = "$";
  /**
   * Maps node names to nodes; resolve() later replaces each entry with its resolved form under the
   * name of that result.
   */
  private Hashtable       nodes                 = new Hashtable();
  /**
   * Holds only resolved Syntax objects, kept in ascending priority order by addSyntax;
   * getMatchingSyntax tries them in this order.
   */
  private Vector          syntaxes              = new Vector();
  /**
   * Maps each package name to the SyntaxPackage built from one top-level subkey of syntaxDB.
   */
  private Hashtable       packages              = new Hashtable();
  /**
   * Each value is an inner Hashtable from type token to parser, and the key is the category class
   * (ParameterParser or ConstraintsParser); it is shared by all packages.
   */
  private Hashtable       parserPools           = new Hashtable();  // pools of parsers by type
  /**
   * Maps a help-keyword alias to the Vector of syntaxes listed under it; it is cleared and rebuilt
   * by load().
   */
  private Hashtable       bucketPools           = new Hashtable();  // bucket lists
  /**
   * Each loaded syntax file is added here as a subkey, and load() treats every subkey as one
   * package.
   */
  private PropertyDB      syntaxDB;
  /**
   * Directory put in front of each name from a package's loadJarFiles property; when null, the
   * names are used as given.
   */
  private String          jarPath               = null;
  private String          configPath            = null;
  private String          syntaxFileExtension   = null;
  private String          encryptedFileExtension= null;
  private String          defaultResourceBundle = null;
  private Locale          locale                = null;
  /**
   * loadParsers uses this loader; the five-argument constructor swaps it for the component
   * manager's jar loader, so parser classes inside jars loaded by loadJarFileList can be found.
   */
  private ClassLoader     classLoader = getClass().getClassLoader();
  private ComponentMgr   componentMgr          = null;

  public SyntaxParser(String configPath, String syntaxFileExtension, String encryptedFileExtension,
                       String jarPath,String defaultResourceBundle) {
    // The delegate sets the componentMgr field, and the next line reads it, so the class loader
    // can only be swapped after this call.
    this(configPath, syntaxFileExtension, encryptedFileExtension, jarPath,
        defaultResourceBundle, Locale.getDefault(), new ComponentMgr());
    setClassLoader(componentMgr.getJarLoader());
  }
  /**
   * Constructor for SyntaxParser.
   * 
   */
  public SyntaxParser(String configPath, String syntaxFileExtension, String encryptedFileExtension,
                       String jarPath, String defaultResourceBundle, Locale locale, ComponentMgr componentMgr ) {
    super();
    
    syntaxDB = new PropertyDB("SyntaxDefinitions");

    this.configPath             = configPath;
    this.defaultResourceBundle  = defaultResourceBundle;
    this.encryptedFileExtension = encryptedFileExtension;
    this.syntaxFileExtension    = syntaxFileExtension;
    this.jarPath                = jarPath;
    this.locale                 = locale;
    this.componentMgr           = componentMgr;

    // Instantiate basic parsers
    StringParameterParser sparser = new StringParameterParser(locale);
    // Every built-in parser is registered under both ParameterParser and ConstraintsParser.
    addParser(sparser, ParameterParser.class);
    addParser(sparser, ConstraintsParser.class);
    StringListParameterParser slparser = new StringListParameterParser(locale);
    addParser(slparser, ParameterParser.class);
    addParser(slparser, ConstraintsParser.class);
    NumberParameterParser nparser = new NumberParameterParser(locale);
    addParser(nparser, ParameterParser.class);
    addParser(nparser, ConstraintsParser.class);
    NumberListParameterParser nlparser = new NumberListParameterParser(locale);
    addParser(nlparser, ParameterParser.class);
    addParser(nlparser, ConstraintsParser.class);
    DateParameterParser dparser = new DateParameterParser(locale);
    addParser(dparser, ParameterParser.class);
    addParser(dparser, ConstraintsParser.class);
    DateListParameterParser dlparser = new DateListParameterParser(locale);
    addParser(dlparser, ParameterParser.class);
    addParser(dlparser, ConstraintsParser.class);
    // Pools are keyed by getTypeToken, so a parser loaded later from a package with the same token
    // replaces the built-in one in that category for every package.
    FileParameterParser fparser = new FileParameterParser(locale);
    addParser(fparser, ParameterParser.class);
    addParser(fparser, ConstraintsParser.class);
  }
  
  /**
   * Adds a new parser to the pool. This pool includes all loadable and few
   * basic parsers.
   */
  public void addParser(TypedParser parser, Class ofType) {
    // Creates the inner pool for a category on first use; a second parser with the same type token
    // overwrites the first.
    Hashtable parserPool = (Hashtable)parserPools.get(ofType);
    if (parserPool == null) {
      parserPool = new Hashtable();
      parserPools.put(ofType, parserPool);
    }
    parserPool.put(parser.getTypeToken(), parser);
  }
  
  /**
   * Looks up a parser in the pool based on its token and the
   * parser type (ex: ParameterParser).
   */
  public TypedParser getParser(String token, Class ofType) {
    // Returns null both when no pool exists for the category and when the token is unknown in it.
    Hashtable parserPool = (Hashtable)parserPools.get(ofType);
    TypedParser parser = null;
    if (parserPool != null) {
      parser = (TypedParser)parserPool.get(token);
    }
    return parser;
  }

  public void setClassLoader(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  public Hashtable getPackages() {
    return packages;
  }

  public Hashtable getNodes() {
    return nodes;
  }

  public Vector getSyntaxes() {
    return syntaxes;
  }
  public Locale getLocale() {
  	return locale;
  }

  public String getDefaultResourceBundle() {
    return defaultResourceBundle;
  }

  /**
   * Looks recursively for a name for a SyntaxNode starting in the current container.
   * If name is already fully qualified, simple does a Hashtable get() of fully
   * qualified name from nodes table.  If not fully qualified, looks in context
   * of container.
   */
  public SyntaxNode findNode(String name, SyntaxNode container) {
    // A name counts as fully qualified only when it has a dot after its first character. For an
    // unqualified "size" in container "a.b", the key "a.b.size" is tried first. Then the lookup is
    // repeated from a.b's container, and the search ends after a SyntaxPackage container has been
    // tried.
    String      cname           = container.getName();
    boolean     isFullyQualified= (name.indexOf('.') > 0);
    String      fullName        = isFullyQualified ? name : cname + "." + name;
    SyntaxNode  result          = (SyntaxNode)getNodes().get(fullName);

    if (result != null) {
      return result;

    } else if (!isFullyQualified && container != null &&
               !(container instanceof SyntaxPackage)) {
      // Move up...
      return findNode(name, container.getContainer());

    } else {
      return null;
    }
  }

  /**
   * The order matters: files are read first, old results are cleared, packages and raw nodes are
   * built, and only then are nodes resolved, because extends and usage references may point at
   * nodes from any package.
   */
  public synchronized void load() throws IOException {

    // Parse all of the syntax files into the PropertyDB syntaxDB.
    loadSyntaxFiles();

    // Clear out our Hashtables and Vectors.
    getPackages().clear();
    getNodes().clear();
    getSyntaxes().removeAllElements();
    bucketPools.clear();

    // iterate over packages in the syntax.db
    Enumeration en = syntaxDB.getSubkeys(null).elements();
    // Each top-level subkey is one package. In this loop the local variable named syntaxes is the
    // SyntaxPackage, not the field.
    while (en.hasMoreElements()) {
      String    key           = (String)en.nextElement();
      PropertyDB db           = syntaxDB.getSubkeyDB(key);
      SyntaxPackage syntaxes  = new SyntaxPackage(db, defaultResourceBundle, locale);
      String      resources   = db.getString(null, "resources");

      // Jars are loaded before this package's parsers are instantiated, so parser classes packed
      // in those jars can be found by the class loader.
      loadJarFileList(db);

      if (resources != null) {
      	resources = resources.trim();
        // ResourceBundle.getBundle throws MissingResourceException when the bundle is absent, and
        // here it is not caught, so load() stops.
        syntaxes.setResourceBundle(ResourceBundle.getBundle(resources, locale));
      }


      String parameterParsers = db.getString(null, "parameterParsers");
      if (parameterParsers != null) {
        loadParsers(syntaxes, parameterParsers, ParameterParser.class);
      }

      String constraintParsers = db.getString(null, "constraintParsers");
      if (constraintParsers != null) {
        loadParsers(syntaxes, constraintParsers, ConstraintsParser.class);
      }

      // The package gets its nodes before it is registered; the resolve pass below needs the full
      // node table.
      loadNodes(syntaxes);
      getPackages().put(syntaxes.getName(), syntaxes);
    }

    // Second pass: every node is resolved, and only results that are Syntax instances (those with
    // an actionName, own or inherited) enter the ordered list and the buckets. Fragments and
    // parameters stay only in the node table.
    en = getNodes().keys();
    while (en.hasMoreElements()) {
      SyntaxNode node = (SyntaxNode)getNodes().get(en.nextElement());
      SyntaxNode resolvedNode = resolve(node);
      if (resolvedNode instanceof Syntax) {
        addSyntax((Syntax) resolvedNode);
        resolveBuckets((Syntax) resolvedNode);
      }
    }

 
  }
  
  /**
   * Extensions are matched case-insensitively, and the plain extension is checked first. A file
   * that fails to load is reported and skipped while the rest still load, and files matching
   * neither extension are ignored.
   */
  private void loadSyntaxFiles() {
    File configDirectory = new File(configPath);
    File files[] = getFiles(configDirectory);
    String xmlFileExtensionLowerCase = syntaxFileExtension.toLowerCase();
    String encryptedFileExtensionLowerCase = encryptedFileExtension.toLowerCase();
    

    for( int x = 0; x < files.length ; x++ ) {
      try {
        String name = files[x].getName().toLowerCase();
        if( name.endsWith( xmlFileExtensionLowerCase ) ) {
          PropertyDB db = new PropertyDB( files[x] );
          syntaxDB.addSubkey( db );
          System.out.println("Loading syntax file '"+files[x].getName()+"'.");
        } else if( name.endsWith( encryptedFileExtensionLowerCase ) ) {
          // try-with-resources closes both the decrypting stream and the file stream once
          // PropertyDB has read the content.
          try (FileInputStream fis = new FileInputStream( files[x] );
               InputStream dis = decryptionStream( fis, KEY )) {
            PropertyDB db = new PropertyDB( dis ); 
            syntaxDB.addSubkey( db );
          }
          System.out.println("Loading syntax file '"+files[x].getName()+"'.");
        }
      } catch (Exception e) {
        System.err.println("Failed to read syntax file '"+files[x].getName()+"'.");
        System.err.println("Associated exception was:");
        e.printStackTrace();
      } 
    }
  }

  /**
   * Wraps the raw stream so that PropertyDB reads decrypted bytes; the key is passed through
   * unchanged.
   */
  private InputStream decryptionStream( InputStream istr, byte[] key ) {
    return new JcoreInputStream( istr, key );
    
  }

  
  /**
   * Counts the existing entries whose priority is less than or equal to the new one and stops at
   * the first higher one. For priorities [1,3,3,5] a new 3 gets index 3, between the last 3 and
   * the 5, so equal priorities keep their load order.
   */
  private void addSyntax(Syntax syntax) {
    int               priority =  syntax.getPriority();
    Enumeration       en       =  getSyntaxes().elements();
    int               i        =  0;

    while (en.hasMoreElements()) {
      Syntax beforeSyntax = (Syntax)en.nextElement();
      if (priority >= beforeSyntax.getPriority()) {
        i++;
      } else {
        break;
      }
    }
    getSyntaxes().insertElementAt(syntax, i);
  }
  

  // Recursively load SyntaxNodes,
  // storing them in the nodes Hashtable and under the appropriate
  // parent...
  private void loadNodes(SyntaxNode parent) {
    // Goes depth-first over subkeys and skips any key named "context". A child is registered only
    // after its own subtree has been loaded.
    PropertyDB db = parent.getDB();
    Enumeration en = db.getSubkeys(null).elements();
    while (en.hasMoreElements()) {
      String          key   = (String)en.nextElement();
      if (key.equals("context")) {
        continue;
      }
      PropertyDB      sdb   = db.getSubkeyDB(key);
      SyntaxNode      child = new SyntaxNode(parent, sdb, locale);
      loadNodes(child);
      getNodes().put(child.getName(), child);
    }
  }

  /**
   * Each comma-separated class name must have a public constructor that takes a Locale, and it is
   * built with this parser's locale. Reflective call failures are printed and skipped. Any other
   * exception, such as a missing class, a missing constructor or a class that is not a
   * TypedParser, aborts with an unchecked error.
   */
  private void loadParsers(SyntaxNode node, String parsers, Class ofType) {
    if (parsers == null) {
      return;
    }

    Class[] oneLocaleParameters = { Locale.class };
    Object[] arguments = { locale };

    StringTokenizer st = new StringTokenizer(parsers, ",");
    while (st.hasMoreTokens()) {
      String parserClassName = st.nextToken().trim();

      try {
        Class  parserClass      = Class.forName(parserClassName, true, classLoader);
            Constructor constructor =  parserClass.getConstructor(oneLocaleParameters);
                TypedParser parser             = (TypedParser)constructor.newInstance(arguments);
        addParser(parser, ofType);

          } catch(IllegalAccessException ce) {
        ce.printStackTrace();
          } catch (IllegalArgumentException iae) {
          iae.printStackTrace();
          } catch (InstantiationException ie) {
        ie.printStackTrace();
          } catch (InvocationTargetException ite) {
        ite.printStackTrace();
      } catch( ExceptionInInitializerError eiie) {
        eiie.printStackTrace();
      }
      catch (Exception e) {
        e.printStackTrace();
        throw error(node.getName()+":  cannot instantiate parser "+parserClassName);
      }
    }
  }
  
  // Instantiates an extended SyntaxNodeExtension...
  private SyntaxNode resolve(SyntaxNode node) {
    // Nodes already resolved are returned at once, which also makes repeated references and shared
    // parents cheap.
    if (node.isResolved() == true) {
      return node;
    }

    String                      name        = node.getName();
    PropertyDB                  db          = node.getDB();
    SyntaxNode                  container   = node.getContainer();
    SyntaxNode                  result      = null;
    SyntaxNodeExtension         extensionOf = null;
    // The extended node is resolved first, so its usage lists, action name, bundle and floating
    // flag are ready for use below; the cast requires the resolved parent to be a
    // SyntaxNodeExtension.
    String extendsName = db.getString(null, "extends");
    if (extendsName != null) {
      SyntaxNode extendsNode =  findNode(extendsName, container);
      if (extendsNode == null) {
        throw error(name+":  no parent node "+extendsName);
      }
      extensionOf = (SyntaxNodeExtension)resolve(extendsNode);
    }

    String resourceName = db.getString(null, "resources");
    ResourceBundle resources = null;
    if (resourceName != null) {
      resourceName = resourceName.trim();
      // A missing bundle is printed and treated as absent, so the container and parent fallbacks
      // below apply.
      try {
        resources = ResourceBundle.getBundle(resourceName, locale);
      } catch (MissingResourceException mre) {
        resources = null;
        mre.printStackTrace();
      } catch (NullPointerException npe) {
          npe.printStackTrace();
      }
    }

    // If we don't have a resourceBundle, then climb the structural
    // hierarchy looking for a resourceBundle
    SyntaxNode testNode = container;
    while ((resources == null) && (testNode != null)) {
      resources = testNode.getResourceBundle();
      testNode  = testNode.getContainer();
    }

    // If we still don't have a resourceBundle, we need to see if any of
    // the SyntaxNodeExtensions that we're extending have a resourceBundle
    if ((resources == null) && (extensionOf != null)) {
      resources = extensionOf.getResourceBundle();
    }
             
    // Set the resource bundle before the usage nodes are built below
    node.setResourceBundle(resources);

    Vector anchoredNodes = null;
    Vector floatingNodes = null;
    String  usageString  = db.getString(null, "usage");

    // An own usage string replaces inheritance. Without one, only a SyntaxFragment parent passes
    // down its anchored and floating lists.
    if (usageString != null) {
      anchoredNodes = new Vector();
      floatingNodes = new Vector();
      parseUsageString(node, extensionOf, usageString, anchoredNodes, floatingNodes);

    } else if (extensionOf != null && extensionOf instanceof SyntaxFragment ) {
      // Reuse the parent's usage nodes...
      anchoredNodes = ((SyntaxFragment)extensionOf).getAnchoredNodes();
      floatingNodes = ((SyntaxFragment)extensionOf).getFloatingNodes();
    }

    // If there's an actionName, then we've got a defined syntax...
    String actionName = db.getString(null, "actionName");
    if (actionName != null) {
      actionName = actionName.trim();
    }

    // An action name is inherited only when the extended node resolved to a Syntax.
    if ((actionName == null) &&
        (extensionOf != null) &&
        (extensionOf instanceof Syntax))
    {
      actionName = ((Syntax)extensionOf).getActionName();
    }


    // OK, now that we know everything about what we are and who we extend,
    // we can instantiate.
    if ((anchoredNodes == null) && (floatingNodes == null)) {
      // The kind follows from the two inputs: no usage lists gives a parameter, usage without an
      // action gives a fragment, and usage with an action gives a full syntax.
      result = new SyntaxParameter(node, extensionOf, this);
    } else {
      if (actionName == null) {
        result = new SyntaxFragment(node, extensionOf, anchoredNodes, floatingNodes);
      } else {
        result = new Syntax(node, extensionOf, anchoredNodes, floatingNodes, actionName);
      }
    }
    
    // Set floating... Note that a fragment without anchors, or whose
    // parent is floating, is floating by default...
    boolean defaultValue = ((result instanceof SyntaxFragment) &&
                            ((anchoredNodes == null) || anchoredNodes.isEmpty() ||
                              ((extensionOf != null) &&
                               (extensionOf.isFloating() == true))));
    // An explicit "floating" property always wins over the default. For example, a fragment whose
    // usage is only "$opt" with opt floating gets no anchors, so it defaults to floating.
    result.setFloating(db.getBoolean(null, "floating", defaultValue));

    // store it...
    getNodes().put(result.getName(), result);
    // Stored under the result's name, which replaces the unresolved entry so that later lookups
    // return this object.
    return result;
  }

  /**
   * Tokens are split on whitespace and processed in order. For "list $size $super", "list" becomes
   * an anchored keyword and size goes to the floating or anchored list by its own flag. $super
   * appends the parent's floating nodes, then its anchored nodes.
   */
  private void parseUsageString(SyntaxNode node, SyntaxNodeExtension extensionOf,
                                String tokenString, Vector anchoredNodes, Vector floatingNodes)
  {
    StringTokenizer st             = new StringTokenizer(tokenString);
    while (st.hasMoreTokens()) {

      String token = st.nextToken();
      if (token.startsWith(REFERENCE_PREFIX)) {
        String name = token.substring(REFERENCE_PREFIX.length());
        // $super adds nothing when there is no parent or the parent is not a SyntaxFragment.
        if (name.equals("super")) {
          if ((extensionOf != null) &&
              (extensionOf instanceof SyntaxFragment))
          {
            Vector inheritedNodes = ((SyntaxFragment)extensionOf).getFloatingNodes();
            if (inheritedNodes != null) {
              addAll(floatingNodes, inheritedNodes);
            }
            inheritedNodes = ((SyntaxFragment)extensionOf).getAnchoredNodes();
            if (inheritedNodes != null) {
              addAll(anchoredNodes, inheritedNodes);
            }
          }
        } else {

          // Referenced nodes are resolved on demand, so usage strings may refer to nodes that the
          // main pass has not reached yet.
          SyntaxNode child = findNode(name, node);

          if (child != null) {
            SyntaxNode resolvedChild = resolve(child);
            if (resolvedChild.isFloating()) {
              floatingNodes.addElement(resolvedChild);
            } else {
              anchoredNodes.addElement(resolvedChild);
            }
          } else {
            // An unknown reference aborts load() with an unchecked exception that names both the
            // node and the reference.
            throw error("parsing <"+node.getName()+">:  unable to resolve <"+name+">");
          }
        }
      } else {
        anchoredNodes.addElement(new SyntaxKeyword(token, node, locale));
      }
    }

    if (anchoredNodes.size() == 0) {
      anchoredNodes = null;
    }

    if (floatingNodes.size() == 0) {
      floatingNodes = null;
    }
  }

  /**
   * Syntaxes are tried in priority order and the first full match wins. On success, matchedParams
   * holds exactly that syntax's parameters, because it is cleared before each attempt. currErr is
   * shared across all attempts.
   */
  public Syntax getMatchingSyntax( String[] args, Parameters matchedParams, Locale clientLocale)
      throws BadUsageException
  {
    Parameters    currParams  = new Parameters();
    ParsePosition pos         = new ParsePosition(0);
    ParsePosition cursorPos   = new ParsePosition(0);
        
    SyntaxPosition currErr  = new SyntaxPosition();
    Syntax        prevMatchedSyntax = null;
    
    for (Enumeration e = getSyntaxes().elements() ; e.hasMoreElements() ;) {
      Syntax currMatchedSyntax = (Syntax)e.nextElement();
            
      pos.setIndex(0);
      cursorPos.setIndex(0);
      currParams.clear();
      matchedParams.clear();
            
      if (currMatchedSyntax.matches(args, matchedParams, currParams, null, pos, cursorPos, currErr)) {
        matchedParams.add(currParams);
        return currMatchedSyntax;
      }
      // store it in case we need it to guess what the error is
      if (!currMatchedSyntax.isAuxiliary() && currErr.wasUpdated() ) {
        // The last non-auxiliary syntax that updated the error position is kept, so the exception
        // can point at the most likely intended command.
        prevMatchedSyntax = currMatchedSyntax;
      }
    }
    matchedParams.clear();
    String errSyntaxInfo = null;
    int errpos = currErr.getIndex();
    SyntaxNode currSyntaxNode = currErr.getSyntaxNode();

    // A non-negative index selects the offending argument, or the no_guess message when the index
    // is past the end. This bundle uses the parser's locale, while the message for a negative
    // index uses clientLocale.
    if ( errpos >=0 )  {
        ResourceBundle errorResBundle = ResourceBundle.getBundle("com.hp.sanmgr.cs.util.syntax.resource.SyntaxParser", locale);
        if (errpos < args.length) {
            errSyntaxInfo = args[errpos];
        } else {
            errSyntaxInfo = errorResBundle.getString("no_guess");
        }
    } else {
        errSyntaxInfo = CLIReturnCode.getFormattedMessage(clientLocale, 3, new Object[] { args[0] });
    }

    throw new BadUsageException( errSyntaxInfo, errpos, prevMatchedSyntax, currSyntaxNode ); 
  }

  /**
   * Callers throw the returned exception, so failures found while resolving or loading parsers
   * leave load() as unchecked exceptions.
   */
  private NullPointerException error(String msg) {
    return new NullPointerException(msg);
  }

  /**
   * Lists every entry of the node table, then the syntaxes in priority order, each in verbose
   * form.
   */
  public String toString() {
    String image = "Nodes:\n";
    Enumeration en = getNodes().keys();
    while (en.hasMoreElements()) {
      SyntaxNode node = (SyntaxNode)getNodes().get(en.nextElement());
      image = image + node.toVerboseString()+"\n";
    }
    image = image + "\nSyntaxes:\n";
    en = getSyntaxes().elements();
    while (en.hasMoreElements()) {
      SyntaxNode node = (SyntaxNode)en.nextElement();
      image = image + node.toVerboseString()+"\n";
    }
    return image;
  }

  /**
   * Prints nothing unless the debug flag shared through SyntaxNode is on.
   */
  public void dumpNodes() {
    Enumeration en = getNodes().keys();
    while (en.hasMoreElements()) {
      debug(getNodes().get(en.nextElement())+"\n");
    }
  }

  /**
   * Auxiliary syntaxes never enter buckets. When the syntax has no helpKeywords of its own, only
   * the directly extended node is checked, and only if it is a Syntax. Each comma-separated entry
   * may be a "%" resource key, and every member of the StringSet built from it with "|" becomes an
   * alias.
   */
  private void resolveBuckets(Syntax node) {
    if ( !node.isAuxiliary() ) {
      Vector syntaxesForBucket = null;
      PropertyDB db = node.getDB();
      
      String bucketProp = db.getString( null, "helpKeywords" );
      
      if ( bucketProp == null ) {
        // Look in parent ( concept of extends )
        SyntaxNodeExtension parent = node.getParent();
        if ((parent != null) && (parent instanceof Syntax)) {
          db = parent.getDB();
          bucketProp = db.getString( null, "helpKeywords");    
        }
      }

      if ( bucketProp != null ) {
        // For all bucketnames
        StringTokenizer buckets = new StringTokenizer( bucketProp, "," );
        while( buckets.hasMoreElements() ) {
          String bucket = buckets.nextToken().trim();
          // translate it if it starts with %
          bucket = translate( bucket, "%", node.getResourceBundle(), node.getName() ).trim();
          // keep the list of aliases
          StringSet aliases = new StringSet( bucket, "|" );
          Enumeration contents = aliases.getSetEnumeration();
          while ( contents.hasMoreElements() ) {
            String alias = ((String)contents.nextElement()).trim();
            // Aliases match existing buckets without regard to case. If "List" already exists, the
            // alias "list" appends to it, so the first spelling stays as the key.
            syntaxesForBucket = checkForBucket( alias );
            if ( syntaxesForBucket == null ) {
              syntaxesForBucket = new Vector();
              bucketPools.put( alias, syntaxesForBucket );
            }
            // add in the node
            syntaxesForBucket.addElement( node );
          }
        }
      }
    }
  }

  // get the list of commands ( or Syntaxes ) for a given 
  // Bucket name ( coded in helpKeywords ). If there is no such
  // name, return null.
  public Vector getCommandList( String bucketName ) {
    // Returns a clone, so callers can add or remove entries without changing the pool; it returns
    // null for an unknown bucket.
    Vector returnVector = null;
    Vector internalVector = checkForBucket( bucketName );
    if ( internalVector != null ) {
      returnVector = (Vector)internalVector.clone();
    }
    return returnVector;
  }

  // Get list of all the Buckets 
  public Enumeration getBucketList( ) {
    // bucketPools is set at construction and only cleared, never nulled, so this returns the keys
    // in the spelling first registered.
    Enumeration bucketList = null;

    if ( bucketPools != null ) {
      bucketList = bucketPools.keys();
    }
    return bucketList;
  }

// Look for a name in the bucketPools 
// Case insensitive.
  private Vector checkForBucket( String bucketName ) {
    // A linear scan that compares with equalsIgnoreCase and stops at the first key that matches.
    Vector returnVector = null;

    if ( !bucketPools.isEmpty( ) ) {
      Enumeration bucketList = bucketPools.keys();
      while ( (returnVector == null) && bucketList.hasMoreElements()) {
        String listMember = (String) bucketList.nextElement();
        if ( bucketName.equalsIgnoreCase( listMember ) ) {
          returnVector = (Vector)bucketPools.get( listMember );
        }
      }
    }
    return returnVector;
  }

  /**
   * A value that starts with the prefix is looked up by the rest of it, first in the node's bundle
   * and then in the default bundle. If neither has the key, the original value is returned with
   * its prefix. Here getBundle is outside the try, so a missing default bundle throws.
   */
  private String translate(String value, String prefix, ResourceBundle nodeResources, String nodeName) {

    String nodeString = value;
    if ((value != null) && value.startsWith(prefix)) {
      String key = value.substring(prefix.length()).trim();
      value      = null;

      if (nodeResources != null) {
        // If the resourcesName for the node is not null, try it first...
        try {
          value = nodeResources.getString(key);
        } catch (MissingResourceException mre) {
          // Just continue on to try the default resource bundle...
        }
      }
      if ((value == null) && (defaultResourceBundle != null)) {
        ResourceBundle res = ResourceBundle.getBundle(defaultResourceBundle, locale);
        if (res != null) {
          try {
            value = res.getString(key);
          } catch (MissingResourceException mre) {
            System.err.println("Cannot find resource bundle for '"+nodeName+"':\n"+mre);
          }
        }
      }
      if (value != null) {
        nodeString = value;
      }
    }
    return nodeString;
  }

  private void dumpBuckets () {
    Enumeration buckets = bucketPools.keys();
    Enumeration bvalues = bucketPools.elements();
    while ( buckets.hasMoreElements() ) {
      String bname = (String)buckets.nextElement();
      Vector syntaxList = (Vector) bvalues.nextElement();
      // for all the items of the bucket
      Enumeration slist = syntaxList.elements();
      while ( slist.hasMoreElements()) {
        Syntax synNode = (Syntax) slist.nextElement();
      }
    }
  }

  public void dumpSyntaxes () {
    Enumeration syntaxEnum = syntaxes.elements();
    while (syntaxEnum.hasMoreElements()) {
      Syntax sn = (Syntax) syntaxEnum.nextElement();
      Enumeration fnEnum = sn.getFloatingNodes().elements();
      while (fnEnum.hasMoreElements()) {
        SyntaxNode sxn = (SyntaxNode)fnEnum.nextElement();
      }
      Enumeration anEnum = sn.getAnchoredNodes().elements();
      while (anEnum.hasMoreElements()) {
        SyntaxNode sxn = (SyntaxNode)anEnum.nextElement();
      }
    }
  }
  
  /**
   * Writes the name, action, help, usage and node lists of each syntax in priority order as one
   * trace6 message.
   */
  public void dumpToTraceFile(Tracer tracer){
  	StringBuffer sbuffer = new StringBuffer(256);
  	sbuffer.append("---- Listing all the known syntaxs ----");
  	sbuffer.append("\n\n");
  	Enumeration syntaxEnum = syntaxes.elements();
    while (syntaxEnum.hasMoreElements()) {
      Syntax sn = (Syntax) syntaxEnum.nextElement();
      sbuffer.append("-----------------------------------------------------------------------\n");
      sbuffer.append("The name of this syntax is: "+sn.getName() +"\n");
      sbuffer.append("The action name for this syntax is: "+sn.getActionName()+"\n");
      sbuffer.append("Help text: "+sn.getHelpText()+"\n");
      sbuffer.append("Usage text: "+sn.getUsageString()+"\n");
      sbuffer.append("Combined help and usage text\n");
      sbuffer.append(sn.getUsageHelp()+"\n");

      sbuffer.append("\nFloating nodes associated with this command:\n");
      Enumeration fnEnum = sn.getFloatingNodes().elements();
      while (fnEnum.hasMoreElements()) {
        SyntaxNode sxn = (SyntaxNode)fnEnum.nextElement();
        sbuffer.append("\t "+sxn.getName()+"\n");
      }

      sbuffer.append("\nAnchored nodes associated with this command:\n");
      Enumeration anEnum = sn.getAnchoredNodes().elements();
      while (anEnum.hasMoreElements()) {
        SyntaxNode sxn = (SyntaxNode)anEnum.nextElement();
        sbuffer.append("\t "+sxn.getName()+"\n");
      }
      sbuffer.append("\n\n");
    }      
    tracer.trace6(sbuffer.toString());
  }

  /**
   * Appends the elements in order and keeps duplicates.
   */
  private void addAll(Vector addTo, Vector addFrom) {
    Enumeration en = addFrom.elements();
    while (en.hasMoreElements()) {
      addTo.addElement(en.nextElement());
    }
  }

  /**
   * Returns every directory entry, subdirectories included; loadSyntaxFiles filters them by
   * extension.
   */
  private File[] getFiles(File parent) {
    String fileNames[] = parent.list();
    File   file       []= new File[ fileNames.length ];

    for( int i = 0; i < fileNames.length; i++ ) {
      file[i] = new File( parent, fileNames[i] );
    }
    return file;
  }

  /**
   * The debug flag is static state held by SyntaxNode, so setDebug affects every parser and node
   * in the JVM.
   */
  void debug(String dbg) {
    if (SyntaxNode.inDebug()) {
      System.err.println(dbg);
    }
  }


  public static void setDebug(boolean debug) {
    SyntaxNode.setDebug(debug);
  }

  public static boolean inDebug() {
    return SyntaxNode.inDebug();
  }

  /**
   * Names are comma-separated and trimmed, and each one gets jarPath and the platform file
   * separator in front. A failure for one jar is printed and the next jar is tried, but a
   * VirtualMachineError such as OutOfMemoryError is rethrown.
   */
  private void loadJarFileList( PropertyDB pdbEntity ) {
    // First obtain the string of jars
    String jarsToLoad = pdbEntity.getString(null, "loadJarFiles");
    if ( jarsToLoad != null ) {
      // Now loop through its contents
      StringTokenizer jarFiles = new StringTokenizer( jarsToLoad, "," );
      String jarPathSeparator = (jarPath != null)
          ? jarPath+System.getProperty("file.separator")
          : "";
      while ( jarFiles.hasMoreTokens() ) {
        String jarName = jarPathSeparator + jarFiles.nextToken().trim();
        try {
          componentMgr.getJarLoader().loadupJar( jarName );
              } catch( VirtualMachineError err ) {
                         throw err;
              } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }
  
  private void dumpSyntaxDB() {
	LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(componentMgr);
	Tracer tracer = lls.getTracer("", "CoreServices.SyntaxParser", "CLUI");
	tracer.trace7("\n========================== Dumping all syntax nodes ==========================" );
    tracer.trace7(syntaxDB.toString());
    tracer.trace7("\n============================= End of syntax nodes ============================");
  }
}
