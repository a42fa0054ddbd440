/*
 * Stand-in for the host framework's PropertyDB, not the framework's own code. A key with string
 * values and subkeys in order, read from an XML syntax file with the JDK's DOM parser: each
 * element is a key named by its tag, its attributes are its values, its child elements its
 * subkeys.
 */
package com.hp.jcore.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PropertyDB {

  private String    name;
  private Hashtable values      = new Hashtable();
  private Vector    subkeyNames = new Vector();
  private Hashtable subkeys     = new Hashtable();

  public PropertyDB(String name) {
    this.name = name;
  }

  public PropertyDB(File file) throws IOException {
    this(read(null, file));
  }

  public PropertyDB(InputStream in) throws IOException {
    this(read(in, null));
  }

  private PropertyDB(Element element) {
    this(element.getTagName());
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      values.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
    }
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        addSubkey(new PropertyDB((Element)child));
      }
    }
  }

  private static Element read(InputStream in, File file) throws IOException {
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      return ((in != null) ? builder.parse(in) : builder.parse(file)).getDocumentElement();
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException(e.toString());
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Adds db as a subkey under its own name; a subkey of the same name is replaced in its place.
   */
  public void addSubkey(PropertyDB db) {
    if (subkeys.put(db.getName(), db) == null) {
      subkeyNames.addElement(db.getName());
    }
  }

  public PropertyDB getSubkeyDB(String subkey) {
    return (PropertyDB)subkeys.get(subkey);
  }

  /**
   * The names of the subkeys of the named subkey (of this key when subkey is null), in order.
   */
  public Vector getSubkeys(String subkey) {
    return key(subkey).subkeyNames;
  }

  public String getString(String subkey, String name) {
    return (String)key(subkey).values.get(name);
  }

  public boolean getBoolean(String subkey, String name, boolean defaultValue) {
    String value = getString(subkey, name);
    return (value == null) ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
  }

  private PropertyDB key(String subkey) {
    return (subkey == null) ? this : getSubkeyDB(subkey);
  }

  public String toString() {
    return dump("");
  }

  private String dump(String indent) {
    StringBuffer image = new StringBuffer(indent + name + " " + values + "\n");
    for (int i = 0; i < subkeyNames.size(); i++) {
      image.append(getSubkeyDB((String)subkeyNames.elementAt(i)).dump(indent + "  "));
    }
    return image.toString();
  }
}
