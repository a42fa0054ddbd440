/*
 * Tests SyntaxParser from end to end. Helpers write definition files into fresh temporary folders,
 * build and load a parser, and run argument arrays through getMatchingSyntax. The tests cover
 * linking packages, load errors, matching, bad-usage reports, typed parameters with constraints,
 * parsers loaded from jars, and help buckets. Each test calls load() first, which replaces the
 * shared parser field.
 */
package com.hp.sanmgr.cs.util.syntax;

import static org.junit.Assert.*;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.sanmgr.cs.util.syntax.parsers.ParameterParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyntaxParserTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private SyntaxParser parser;

  /** Writes the files (name, text, name, text...) into a new folder. */
  private File folder(String... files) throws IOException {
    // Each call gets a new folder, so files from an earlier load never end up in a later one.
    File dir = tmp.newFolder();
    for (int i = 0; i < files.length; i += 2) {
      Files.writeString(new File(dir, files[i]).toPath(), files[i + 1]);
    }
    return dir;
  }

  /** Writes the files into a new folder and loads it. */
  private void load(String... files) throws IOException {
    File dir = folder(files);
    ComponentMgr componentMgr = new ComponentMgr();
    // The fourth argument is the temp root, where the jar test writes upper.jar for loadJarFiles.
    // "TestDefault" names the default bundle that the help test expects "%plain.help" to be found
    // in.
    parser = new SyntaxParser(dir.getPath(), ".xml", ".enc", tmp.getRoot().getPath(), "TestDefault",
                              Locale.US, componentMgr);
    parser.setClassLoader(componentMgr.getJarLoader());
    parser.load();
  }

  /**
   * Load failures on bad definitions surface as a NullPointerException, and its message is
   * returned. The final return only satisfies the compiler, because fail() throws.
   */
  private String loadError(String xml) throws IOException {
    try {
      load("p.xml", xml);
      fail("load() should stop");
    } catch (NullPointerException npe) {
      return npe.getMessage();
    }
    return null;
  }

  private Syntax match(Parameters params, String... args) throws BadUsageException {
    return parser.getMatchingSyntax(args, params, Locale.US);
  }

  private String action(String... args) throws BadUsageException {
    return match(new Parameters(), args).getActionName();
  }

  private BadUsageException badUsage(String... args) {
    try {
      match(new Parameters(), args);
    } catch (BadUsageException bue) {
      return bue;
    }
    fail("no BadUsageException for " + Arrays.asList(args));
    return null;
  }

  /** The value of the parameter named like the command word, or null when nothing matched. */
  private Object value(String... args) {
    Parameters params = new Parameters();
    try {
      match(params, args);
    } catch (BadUsageException bue) {
      return null;
    }
    return params.get(args[0]);
  }

  private String names(Vector nodes) {
    String names = "";
    for (int i = 0; i < nodes.size(); i++) {
      names += ((SyntaxNode)nodes.elementAt(i)).getName() + " ";
    }
    return names.trim();
  }

  @Test
  public void loadsLinkedPackages() throws IOException {
    load("common.xml", "<common><verbose usage='-v' floating='true'/><name/></common>",
         "disk.XML", "<disk><base usage='disk $common.name'/>"
                   + "<show extends='base' usage='show $super $common.verbose' actionName='Show'"
                   + " priority='2'/><list usage='list' actionName='List'/>"
                   + "<again extends='show' priority='1'/></disk>");
    assertEquals(2, parser.getPackages().size());
    Syntax show = (Syntax)parser.getNodes().get("disk.show");
    assertEquals("show disk common.name", names(show.getAnchoredNodes()));
    assertEquals("common.verbose", names(show.getFloatingNodes()));
    assertTrue(parser.getNodes().get("common.verbose") instanceof SyntaxFragment);
    assertTrue(parser.getNodes().get("common.name") instanceof SyntaxParameter);
    assertSame(parser.getNodes().get("disk.base"), parser.findNode("base", show));
    // base has no actionName, so it resolves to a plain fragment rather than a Syntax.
    assertFalse(parser.findNode("disk.base", show) instanceof Syntax);
    Syntax again = (Syntax)parser.getNodes().get("disk.again");
    assertSame(show, again.getParent());
    assertEquals("Show", again.getActionName());
    // Syntaxes are ordered by priority, lowest first: list (default 0), again (1), show (2).
    assertEquals("disk.list disk.again disk.show", names(parser.getSyntaxes()));
    assertTrue(parser.toString().contains("SyntaxParameter common.name"));
  }

  @Test
  public void loadReportsBadFilesAndStopsOnBadDefinitions() throws IOException {
    // Of the four files, only good.xml yields a package. The malformed XML, the .enc file and the
    // .txt file do not stop loading.
    load("bad.xml", "<bad>", "secret.enc", "<secret/>", "good.xml", "<good/>", "notes.txt", "<x/>");
    assertEquals("[good]", parser.getPackages().keySet().toString());
    assertTrue(loadError("<p><a usage='x $nothing' actionName='A'/></p>")
               .contains("unable to resolve <nothing>"));
    assertTrue(loadError("<p><a extends='nothing'/></p>").contains("no parent node nothing"));
    // The message carries the node's dotted name and two spaces, exactly as SyntaxParameter builds
    // it.
    assertTrue(loadError("<p><a type='colour'/></p>").contains("p.a:  unknown parameter type colour"));
  }

  /**
   * showAll (-2) is tried before showOne (-1). Otherwise "show all" would be read as showOne with
   * the name "all". Nodes marked floating='true' may appear anywhere among the anchored ones of a
   * fragment that uses them.
   */
  private static final String COMMANDS =
      "<disk><name/><size type='number'/><verbose usage='-v' floating='true'/>"
    + "<sizeOpt usage='-size $size' floating='true'/><force usage='-f' floating='true'/>"
    + "<target usage='disk $name $force'/>"
    + "<show usage='show $target $verbose $sizeOpt' actionName='Show'/>"
    + "<showAll usage='show all' actionName='ShowAll' priority='-2'/>"
    + "<showOne usage='show $name' actionName='ShowOne' priority='-1'/>"
    + "<flags usage='$verbose $force'/><mark usage='mark $flags $name' actionName='Mark'/></disk>";

  @Test
  public void matchesCommandLines() throws Exception {
    load("disk.xml", COMMANDS);
    Parameters params = new Parameters();
    // The floating -v is taken before the anchored "disk", and keywords match regardless of case.
    // NumberFormat reads "5" as a Long.
    assertEquals("Show", match(params, "SHOW", "-v", "Disk", "d1", "-size", "5").getActionName());
    assertEquals("d1", params.get("name"));
    assertEquals(5L, params.get("size"));
    // -f floats inside the target fragment between "disk" and the name. -size and -v come after
    // everything anchored.
    assertEquals("Show", action("show", "disk", "-f", "d1", "-size", "5", "-v"));
    assertEquals("ShowAll", action("show", "all"));
    assertEquals("ShowOne", action("show", "d1"));
    assertEquals("Mark", action("mark", "d1", "-v"));
  }

  @Test
  public void reportsBadUsage() throws IOException {
    load("disk.xml", COMMANDS);
    // Show consumes "show disk d1", and "bogus" is left over. Syntax.matches records index 3
    // against Show, and the message is the leftover argument.
    BadUsageException wrong = badUsage("show", "disk", "d1", "bogus");
    assertEquals("bogus", wrong.getMessage());
    assertEquals(3, wrong.getIndex());
    assertEquals("Show", wrong.getGuess().getActionName());
    // -size starts sizeOpt, then disk.size finds no argument at index 4, which equals args.length.
    BadUsageException incomplete = badUsage("show", "disk", "d1", "-size");
    assertEquals(4, incomplete.getIndex());
    assertEquals("The command is incomplete: more arguments are expected.", incomplete.getMessage());
    assertEquals("disk.size", incomplete.getSyntaxNode().getName());
    // No syntax starts with "list", so the index is -1 and there is no guess.
    BadUsageException unknown = badUsage("list", "disk");
    assertEquals("'list' is not a known command.", unknown.getMessage());
    assertEquals(-1, unknown.getIndex());
    assertNull(unknown.getGuess());
  }

  @Test
  public void readsTypedParametersWithinConstraints() throws Exception {
    String dir = tmp.getRoot().getPath();
    load("t.xml", "<t><s constraints='red|green'/><sl type='stringlist' constraints='red|green'/>"
                + "<n type='number' constraints='1..10'/><nl type='numberlist' constraints='..10'/>"
                + "<d type='date' constraints='1/1/20..'/><dl type='datelist' constraints='..1/1/20'/>"
                + "<f type='file' constraints='directory'/><cs usage='s $s' actionName='s'/>"
                + "<csl usage='sl $sl' actionName='sl'/><cn usage='n $n' actionName='n'/>"
                + "<cnl usage='nl $nl' actionName='nl'/><cd usage='d $d' actionName='d'/>"
                + "<cdl usage='dl $dl' actionName='dl'/><cf usage='f $f' actionName='f'/></t>");
    // The string constraint ignores case, but the value keeps the case as typed.
    assertEquals("Red", value("s", "Red"));
    assertNull(value("s", "blue"));
    assertEquals(Arrays.asList("red", "GREEN"), value("sl", "red,GREEN"));
    assertNull(value("sl", "red,blue"));
    assertEquals(7L, value("n", "7"));
    // The number parser stops after "7", so the whole argument is not read and the match fails.
    assertNull(value("n", "7x"));
    assertNull(value("n", "x"));
    // 11 lies above the inclusive range 1..10.
    assertNull(value("n", "11"));
    // NumberFormat gives a Long for "1" and a Double for "2.5".
    assertEquals(Arrays.asList(1L, 2.5), value("nl", "1,2.5"));
    assertNull(value("nl", "1,,2"));
    assertNull(value("nl", "1,20"));
    // The deprecated Date constructor counts years from 1900 and months from 0.
    assertEquals(new Date(126, 11, 17), value("d", "12/17/26"));
    // The short format is strict, so an impossible month and day are rejected.
    assertNull(value("d", "13/45/26"));
    // The date lies below the open-ended lower bound.
    assertNull(value("d", "12/31/19"));
    assertEquals(2, ((Vector)value("dl", "1/1/19,12/31/19")).size());
    assertNull(value("dl", "1/1/19,1/2/20"));
    assertNull(value("dl", "1/1/19,x"));
    // The temp root exists as a directory. The missing path fails the 'directory' constraint.
    assertEquals(new File(dir), value("f", dir));
    assertNull(value("f", new File(dir, "missing").getPath()));
  }

  @Test
  public void loadsCustomParsersFromJars() throws Exception {
    // Builds a parser class for type "upper" at run time. It is compiled against the main classes
    // and packed into upper.jar in the temp root, where loadJarFiles looks relative to the fourth
    // constructor argument.
    File src = new File(tmp.newFolder("src"), "UpperParser.java");
    Files.writeString(src.toPath(), "public class UpperParser implements "
        + "com.hp.sanmgr.cs.util.syntax.parsers.ParameterParser {\n"
        + "  public UpperParser(java.util.Locale locale) {}\n"
        + "  public String getTypeToken() { return \"upper\"; }\n"
        + "  public Object parse(String text, java.text.ParsePosition pos) {\n"
        + "    pos.setIndex(text.length()); return text.toUpperCase(); }\n}\n");
    String classes = new File(ParameterParser.class.getProtectionDomain().getCodeSource()
                              .getLocation().toURI()).getPath();
    // The compiler returns 0 on success. getSystemJavaCompiler() needs a JDK rather than a bare
    // runtime.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes,
                                                             src.getPath()));
    try (JarOutputStream jar = new JarOutputStream(
             new FileOutputStream(new File(tmp.getRoot(), "upper.jar")))) {
      jar.putNextEntry(new JarEntry("UpperParser.class"));
      jar.write(Files.readAllBytes(new File(src.getParentFile(), "UpperParser.class").toPath()));
    }
    String xml = "<c loadJarFiles='upper.jar' parameterParsers='UpperParser'>"
               + "<shout type='upper'/><cmd usage='shout $shout' actionName='Shout'/></c>";
    load("c.xml", xml);
    assertEquals("HELLO", value("shout", "hello"));
    // The shorter constructor, with no locale or ComponentMgr, still finds and uses the parser
    // from the jar.
    parser = new SyntaxParser(folder("c.xml", xml).getPath(), ".xml", ".enc",
                              tmp.getRoot().getPath(), "TestDefault");
    parser.load();
    assertEquals("HELLO", value("shout", "hello"));
    assertTrue(loadError("<p parameterParsers='NoSuchParser'/>")
               .contains("cannot instantiate parser NoSuchParser"));
  }

  @Test
  public void answersHelpQuestions() throws IOException {
    // The package bundle is TestHelp, and helpKeywords files each syntax under keywords split at
    // "|" and ",". "%more" is looked up in the bundles, and the count for "store" depends on what
    // it resolves to.
    load("h.xml", "<h resources='TestHelp'><name/>"
                + "<show usage='show $name' actionName='Show' help='%show.help'"
                + " helpKeywords='disk|Disks,%more'/><again extends='show' usage='again $super'/>"
                + "<aux usage='aux' actionName='Aux' auxiliary='true' helpKeywords='disk'/>"
                + "<plain usage='plain' actionName='Plain' help='%plain.help' helpKeywords='other'/>"
                + "<odd usage='odd' actionName='Odd' help='%odd.help'/></h>");
    // Keyword lookup ignores case. aux shares the "disk" keyword but is auxiliary, so only show
    // and again are counted.
    Vector disk = parser.getCommandList("DISKS");
    assertEquals(2, disk.size());
    assertTrue(disk.contains(parser.getNodes().get("h.again")));
    assertEquals(2, parser.getCommandList("store").size());
    assertNull(parser.getCommandList("aux"));
    assertEquals(5, java.util.Collections.list(parser.getBucketList()).size());
    Syntax show = (Syntax)parser.getNodes().get("h.show");
    // The help text follows the usage on its own line, indented by four spaces.
    assertEquals("show <name>\n    Shows a disk.", show.getUsageHelp());
    // again inherits show's help through getInherited, and its usage gets "show <name>" through
    // $super.
    assertEquals("again show <name>\n    Shows a disk.",
                 ((Syntax)parser.getNodes().get("h.again")).getUsageHelp());
    assertEquals("Default help.", ((Syntax)parser.getNodes().get("h.plain")).getHelpText());
    // A key found in neither bundle leaves the help text as written, "%" included.
    assertEquals("%odd.help", ((Syntax)parser.getNodes().get("h.odd")).getHelpText());
  }
}
