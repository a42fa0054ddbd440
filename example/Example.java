/*
 * Runs a command line against the command definitions under example/syntax. Exactly two arguments
 * starting with "help" print the usage and help of every command filed under the second word. Any
 * other arguments are matched against the loaded syntaxes. A match prints the action name and the
 * parameter values. A failure prints the offending index and, when one exists, the usage of the
 * closest syntax.
 */
import com.hp.jcore.framework.ComponentMgr;
import com.hp.sanmgr.cs.util.syntax.BadUsageException;
import com.hp.sanmgr.cs.util.syntax.Parameters;
import com.hp.sanmgr.cs.util.syntax.Syntax;
import com.hp.sanmgr.cs.util.syntax.SyntaxParser;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * The README example: a shell's command handler. "help WORD" lists the commands under that help
 * keyword; anything else is matched against the commands in example/syntax.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    ComponentMgr componentMgr = new ComponentMgr();
    SyntaxParser parser = new SyntaxParser("example/syntax", ".xml", ".enc", "example",
                                           null, Locale.US, componentMgr);
    // The class loader is set before load(), so it is in place while load() reads the definitions.
    parser.setClassLoader(componentMgr.getJarLoader());
    parser.load();

    // "help" followed by more than one word is not treated as a help request; it goes through
    // ordinary matching instead.
    if ((args.length == 2) && args[0].equals("help")) {
      Vector commands = parser.getCommandList(args[1]);
      // Null means no bucket is filed under that keyword.
      if (commands == null) {
        System.out.println("No help on '" + args[1] + "'.");
        return;
      }
      for (Enumeration en = commands.elements(); en.hasMoreElements();) {
        System.out.println(((Syntax)en.nextElement()).getUsageHelp());
      }
      return;
    }

    Parameters params = new Parameters();
    try {
      // On a match, params is filled with the values keyed by each parameter's own name.
      Syntax syntax = parser.getMatchingSyntax(args, params, Locale.US);
      // params prints as its Hashtable form, for example "Show {name=d1, size=5}".
      System.out.println(syntax.getActionName() + " " + params);
    } catch (BadUsageException bue) {
      // The index is -1 when no syntax starts with the first argument, and args.length when the
      // arguments ran out.
      System.out.println("Bad usage at argument " + bue.getIndex() + ": " + bue.getMessage());
      if (bue.getGuess() != null) {
        System.out.println("Usage: " + bue.getGuess().getUsageString());
      }
    }
  }
}
