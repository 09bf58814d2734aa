/*
 * Static helpers for the logging annotation processor: they parse and hold the source and resource
 * directory options, turn file names into canonical and shortened forms, find the .java file of a
 * class, map level and enum values to text, and unwrap javadoc annotation values. All state lives
 * in static fields, so setSrchome and setSrcdir (or setSrcdirs) must run before getShortFileName,
 * getCanonicalFileName or getFileForClass, which read srchome and srcdirs. Canonical names, class
 * file lookups and the product code map are cached on first use and no method clears them, so
 * later changes to the directory settings do not reach entries already computed.
 */
package oracle.annotation.logging.processor;

import com.sun.javadoc.AnnotationValue;
import com.sun.javadoc.FieldDoc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import oracle.annotation.logging.Category;
import oracle.annotation.logging.Publish;
import oracle.annotation.logging.Severity;

/**
 * Utility class.
 **/
public class Util {
  public static final String NL = "\n"; 
  public static final int INDENT = 4;
  /**
   * doQuote wraps text between this and END_TEXT_ESCAPE so that an XML parser reads it as plain
   * character data.
   */
  public static final String START_TEXT_ESCAPE = "<![CDATA[";
  public static final String END_TEXT_ESCAPE = "]]>";

  public static boolean getDebug() { return debug; }

  public static void setDebug(boolean flag) { debug = flag; }

  private static boolean debug = false;

  public static boolean getVerbose() { return verbose; }

  public static void setVerbose(boolean flag) { verbose = flag; }

  private static boolean verbose = false;

  public static String getSrchome() { return srchome; }

  public static void setSrchome(String dir) { srchome = dir; }

  /**
   * Stays null until setSrchome is called; the file name helpers build prefixes from it by string
   * concatenation.
   */
  private static String srchome = null;

  public static String[] getSrcdirs() { 
			return srcdirs;
  }

  public static String[] getResdirs() { 
			return resdirs;
  }

  /**
   * Sets source (srcdir) and resource (resdir) directories.
   * <br/>
   * The argument is a list of directories separated by ':' or ','.
   * Entries starting with "@" are resource directories, all other
   * entries are source directories. Every entry is normalized
   * (see normalizeSrcdir).
   * <br/>
   * For example:
   * <br/>
   * <tt>
   * <b>setSrcdir</b>("./oracle/fabric/a,oracle/fabric/b,@oracle/fabric/res")<br/>
   * </tt>
   * results in:
   * <br/>
   * <tt>
   * getSrcdirs(): { "oracle/fabric/a", "oracle/fabric/b" }<br/>
   * getResdirs(): { "oracle/fabric/res" }<br/>
   * </tt>
   * If exactly ONE (1) source directory is given, it is also kept
   * as the single source directory used to shorten file names.
   **/
  public static void setSrcdir(String dirsArg) {
			// Tokens are split on ':' or ','; a token starting with '@' goes to the resource list
			// after the '@' is dropped, and every other token goes to the source list. Example:
			// "$SRCHOME/a:@res/" gives srcdirs {"a"} and resdirs {"res"}.
			List<String> dirs = new ArrayList<String>();
			List<String> resDirs = new ArrayList<String>();

			{
						StringTokenizer st = new StringTokenizer(dirsArg, ":,");
						while( st.hasMoreTokens()) {
									String sd = st.nextToken().trim();
									// A token made only of blanks trims to "" and is skipped, so
									// it never becomes an empty directory entry.
									if ( sd.equals("")) continue;
									if ( sd.startsWith("@")) 
												resDirs.add(sd.substring(1));
									else
												dirs.add(sd);
						}
			}
			srcdirs = new String[dirs.size()];
			for(int i=0; i < srcdirs.length; i++)
						srcdirs[i] = normalizeSrcdir(dirs.get(i));

			// srcdir is set only when exactly one source directory is given; with zero or several,
			// srcdir keeps whatever value it had before.
			if ( srcdirs != null && srcdirs.length == 1)
						srcdir = srcdirs[0];

			resdirs = new String[resDirs.size()];
			for(int i=0; i < resdirs.length; i++)
						resdirs[i] = normalizeSrcdir(resDirs.get(i));
  }

  private static String[] srcdirs = null;
  private static String[] resdirs = null;
  /**
   * The single source directory, read by getShortFileName and getCanonicalFileName2 to replace its
   * path prefix with "." or with srchome + "/" + srcdir.
   */
  private static String srcdir = null;

  // srcdirs and resdirs are inter-twended!!!
  static void setSrcdirs(String[] dirs) {
			// Both fields get the same array, so getFileForClass searches every directory twice:
			// once as a source directory and once as a resource directory.
			srcdirs = dirs; resdirs = dirs;
			if ( dirs != null && dirs.length == 1)
						srcdir = dirs[0];
  }

  /**
	  strip off some Ant prefix etc. If string begins with "/" or "..", then
		issue a warning that the option arg is probably wrong!
	**/
  private static String normalizeSrcdir(String s) {
			  // Only the first matching prefix is removed, and after that one trailing slash.
			  // Example: "${SRCHOME}/a/b/" becomes "a/b". Paths starting with "/" or ".." are
			  // reported through BundleProcessor.explain but are still returned after the slash
			  // step.
			  if ( s.startsWith("$ADE_VIEW_ROOT/"))
							s = s.substring("$ADE_VIEW_ROOT/".length());
			  else if ( s.startsWith("$SRCHOME/"))
							s = s.substring("$SRCHOME/".length());
			  else if ( s.startsWith("${ADE_VIEW_ROOT}/"))
							s = s.substring("${ADE_VIEW_ROOT}/".length());
			  else if ( s.startsWith("${SRCHOME}/"))
							s = s.substring("${SRCHOME}/".length());
			  else if ( s.startsWith("./"))
							s = s.substring("./".length());
  		else if ( s.startsWith("/") || s.startsWith("..")) {
   				 BundleProcessor.explain("Option -srcdir must provide the Java source root directory " +
				 								"as a _relative_ path under $ADE_VIEW_ROOT.\n" +
   											   "Found: -srcdir " + s + "\n" +
   											   "Please adjust the setting of the -srcdir option.");
			 }
			 if ( s.endsWith("/") ) {
						s = s.substring(0, s.length()-1);
			 }
			return s;
  }

  public static boolean getFishing() { return fishing; }

  public static void setFishing(boolean flag) { fishing = flag; }

  private static boolean fishing = false;


  /**
   * Only '<' and '>' are replaced. A null input yields an italic marker string instead of
   * throwing.
   */
  public static String escapeHtml(String s) { 
    if (s == null)
      return "<i>null</i>";
    
    return s.replace("<", "&lt;").replace(">", "&gt;"); 
  }
  public static String doQuote(String s) { return START_TEXT_ESCAPE + s + END_TEXT_ESCAPE; }
  /**
   * i must lie between 0 and the length of space; a larger value makes substring throw
   * StringIndexOutOfBoundsException.
   */
  public static String spaces(int i) { return space.substring(0,i); }

  private static String space = "                                                             ";

  /**
   * Works on the canonical name. Example with srchome "/v" and srcdir "src": "/v/src/a/B.java"
   * becomes "./a/B.java", and "/v/x/C.java" becomes "$ADE_VIEW_ROOT/x/C.java". Other paths are
   * returned unchanged.
   */
  public static String getShortFileName(String fileName) {
    String f = getCanonicalFileName(fileName);
    if ( srcdir!=null && f.startsWith(srchome + "/" + srcdir) )
      return "." + f.substring((srchome + "/" + srcdir).length());
    else
      if ( f.startsWith(srchome ) )
        return "$ADE_VIEW_ROOT" + f.substring(srchome.length());
      else
        return f;
  }

  public static String getCanonicalFileName(String fileName) {
    // The cache is keyed on the raw argument, so two spellings of the same file each get their own
    // entry.
    String res = canonicalNames.get(fileName);
    if ( res == null ) {
      res = getCanonicalFileName2(fileName);
      canonicalNames.put(fileName, res);
    }
    return res;
  }

  private static HashMap<String,String> canonicalNames = new HashMap<String,String>();

  private static String getCanonicalFileName2(String fileName) {
    String res = canonicalize(fileName);
    // The first call canonicalizes srchome and each srcdir once and keeps the results. It needs
    // srcdirs to be set already.
    if ( canonicalSrchome == null ) {
      canonicalSrchome = canonicalize(srchome);
						canonicalSrcdirs = new String[srcdirs.length];
						for(int i=0; i < srcdirs.length; i++)
									canonicalSrcdirs[i] = canonicalize(srchome + "/" + srcdirs[i]);

						if ( canonicalSrcdirs.length == 1) // stays null, unless there is exactly one srcdir
									canonicalSrcdir = canonicalSrcdirs[0];
    }
    // The canonical prefix is mapped back to the srchome form, so the startsWith checks in
    // getShortFileName still match when a directory resolves through a link to another path. The
    // srcdir prefix is tried before the broader srchome prefix.
    if ( canonicalSrcdir != null && res.startsWith(canonicalSrcdir))
      res = srchome + "/" + srcdir + res.substring(canonicalSrcdir.length());
    else if ( res.startsWith(canonicalSrchome) )
      res = srchome + res.substring(canonicalSrchome.length());
    return res;
  }
  private static String canonicalSrchome = null;
  private static String[] canonicalSrcdirs = null;
  private static String canonicalSrcdir = null;

  /**
   * Canonicalizes a file name. Paths under "/ade/" are kept as they are
   * and "/scratch/.../view_storage/..." paths are mapped to "/ade/...";
   * only other paths are resolved through File.getCanonicalFile().
   */
  public static String canonicalize(String fileName){
    // Names starting with "." are resolved through File first. The /ade/ and /scratch/ rules then
    // apply to the result, and wasMunged stops a second File resolution at the end.
    boolean wasMunged = false;

    if ( fileName.startsWith(".")) {
      fileName = javaCanonicalize(fileName);
      wasMunged = true;
    }

    // Usual pattern: "/ade/..."
    if ( fileName.startsWith("/ade/") )
      return fileName;

    // "/scratch/u/ade/view_storage/p/e/f": translate
    // into "/ade/p/e/f"
    if ( fileName.startsWith("/scratch/")) {
      int pos = fileName.indexOf("/view_storage/");
      // pos must be greater than 0, so "/view_storage/" is found after "/scratch/". Example:
      // "/scratch/u/ade/view_storage/p/e/f" becomes "/ade/p/e/f".
      if ( pos > 0 )
        return "/ade/" + fileName.substring(pos+"/view_storage/".length());
    }
    return wasMunged ? fileName : javaCanonicalize(fileName);
  }

  private static String javaCanonicalize(String fileName){
    File f; 
    try {
      f = new File(fileName).getCanonicalFile();
    } catch(IOException ioe) { 
      // If the file system cannot resolve the path, the input is returned unchanged rather than
      // failing.
      return fileName; 
    }
    return f.toString();
  }

  public static String getFileForClass(Class c) {
    String res = fileForClass.get(c);
    // An empty string in the cache marks an earlier failed search, so a class that was not found
    // is not searched for again and null is returned.
    if ( res != null )
      return res.equals("") ? null : res;
    String s = c.getName().replace('.', '/') + ".java";
    // Source directories are searched before resource directories, and the first existing file
    // wins.
    for ( String srcdir : getSrcdirs() ) {
      File f = new File(getSrchome() + "/" + srcdir + "/" + s);
      res = f.toString();
      if ( f.exists() ) {
				fileForClass.put(c, res);
						return res;
      }
    }
  		for ( String srcdir : getResdirs() ) {
						File f = new File(getSrchome() + "/" + srcdir + "/" + s);
						res = f.toString(); 
						if ( f.exists() ) {
									fileForClass.put(c, res);
									return res;
						}
  		}
  		fileForClass.put(c, "");
  		return null;
  }

  private static HashMap<Class,String> fileForClass = new HashMap<Class,String>();

  public static String getProductName(int code) {
    // The map is built only once. If loading the class or reading a field throws, the exception is
    // swallowed and the map keeps what it has so far, which is never retried; codes not in it give
    // null.
    if ( productMap == null ) {
      productMap = new HashMap<Integer,String>();
      try {
        Class prod = Class.forName("oracle.annotation.logging.Product");
				Field[] fields = prod.getFields();
						for(Field f: fields) {
									int m = f.getModifiers();
									// Only public static final int fields count, and each maps
									// from its value to its field name. When two fields share a
									// value, the one that getFields lists later wins.
									if ( Modifier.isPublic(m) &&
													Modifier.isStatic(m) &&
													Modifier.isFinal(m) &&
													f.getType().equals(int.class) ) {
												int value = f.getInt(null);
												productMap.put(new Integer(value), f.getName());
									}
						}

      } catch(Exception e) {
      }
    }
    return productMap.get(new Integer(code));
  }

  private static HashMap<Integer,String> productMap = null;

	private static final boolean HAVE_CONSTANT_VALUE_BUG = true;

  /**
   * The match is case-sensitive and accepts exactly the names that makeSeverity maps.
   */
  public static boolean isLevel(String lvl) {
    return lvl.equals("SEVERE")
          || lvl.equals("WARNING")
          || lvl.equals("INFO") 
          || lvl.equals("CONFIG")
          || lvl.equals("FINE")
          || lvl.equals("FINER")
          || lvl.equals("FINEST")
          || lvl.equals("INCIDENT_ERROR")
          || lvl.equals("SET_AT_RUNTIME")
          || lvl.equals("SET_IN_MESSAGE_BUNDLE")
          || lvl.equals("SKIP");
  }

  /**
   * Returns null for any other string; a null lvl throws NullPointerException.
   */
  public static Severity makeSeverity(String lvl) {
    if ( lvl.equals("SEVERE")) return Severity.SEVERE;
    if ( lvl.equals("WARNING")) return Severity.WARNING;
    if ( lvl.equals("INFO")) return Severity.INFO;
    if ( lvl.equals("CONFIG")) return Severity.CONFIG;
    if ( lvl.equals("FINE")) return Severity.FINE;
    if ( lvl.equals("FINER")) return Severity.FINER;
    if ( lvl.equals("FINEST")) return Severity.FINEST;
    if ( lvl.equals("INCIDENT_ERROR")) return Severity.INCIDENT_ERROR;
    if ( lvl.equals("SET_AT_RUNTIME")) return Severity.SET_AT_RUNTIME;
    if ( lvl.equals("SET_IN_MESSAGE_BUNDLE")) return Severity.SET_IN_MESSAGE_BUNDLE;
    if ( lvl.equals("SKIP")) return Severity.SKIP;
    return null;
  }

  /**
   * Returns a double-quoted string, or an identifier of letters, digits and '_', or null.
   * Examples: " \"ab c\" x" gives "\"ab c\"", "abc_1+2" gives "abc_1", and "9x" gives null. If no
   * closing quote is found, one is appended anyway.
   */
  public static String getFirstToken(String s) {
    if ( s == null ) return null;
    s = s.trim();
    if ( s.equals("") ) return null;
    StringBuffer sb = new StringBuffer();
    char ch = s.charAt(0);
    if ( ch == '"' ) {
      sb.append(ch);
      for(int i=1; i < s.length() && (ch=s.charAt(i)) != '"'; i++) {
        sb.append(ch);
      }
      sb.append('"');
    } else if ( Character.isLetter(ch) ) {
      sb.append(ch);
      for(int i=1; i < s.length() 
                   && (Character.isLetterOrDigit(ch=s.charAt(i)) || ch=='_');
          i++)
      {
        sb.append(ch);
      }
    } else {
      return null;
    }
    return sb.toString();
  }

  /**
   * True when the path contains "/wptg/" or when its last path segment contains '_'.
   */
  public static boolean isWptgFile(String file) {
    if ( file.indexOf("/wptg/") >= 0 )
      return true;
    int pos = file.lastIndexOf("/") + 1;
    return file.indexOf("_", pos) >= 0;
  }

  /**
   * Unwraps recursively. A FieldDoc is resolved to the runtime value of its constant, an
   * AnnotationValue to its inner value, and an array element by element into an Object[]. Any
   * other object is returned as is.
   */
  public static Object getAnnotationValue(Object o) {
    if ( o == null ) return null;

		if ( o instanceof FieldDoc )
					return constantValue((FieldDoc)o);

    if ( o instanceof AnnotationValue )
      return getAnnotationValue(((AnnotationValue)o).value());
    if ( o instanceof AnnotationValue[] ) {
			AnnotationValue[] ava = (AnnotationValue[]) o;
			Object[] res = new Object[ava.length];
			for(int i=0; i < ava.length; i++) {
				res[i] = getAnnotationValue(ava[i]);
			}
			return res;
		}

    return o;
  }

	/**
		Calculates actual value of 'fd', referring to a
		constant static field.
	 **/
	public static Object constantValue(FieldDoc fd) {
					String s = fd.toString();

					// fd.toString() is split at its last dot into a class name and a field name,
					// and the static field is then read by reflection. Any failure is printed to
					// stderr and gives null.
					int pos = s.lastIndexOf(".");
					try {
							return Class.forName(s.substring(0, pos)).
											getField(s.substring(pos+1)).get(null);
					} catch(Exception e) {
								System.err.println(MessageDescriptor.class.getName() + 
																					  ".constantValue(FieldDoc): " +
																					  "Unable to construct " +
																					  s + " - should not occur!");
								return null;
					}
	}

	
	/**
	 * plural(1, "file") gives "1 file"; plural(0, "file") gives "0 files".
	 */
	public static String plural(int count, String word) {
		return "" + count + " " + (count == 1 ? word : word+"s");
	}

	/**
	 * A count of zero gives "", with no suffix; pluralIfNotZero(2, "error", ".") gives "2
	 * errors.".
	 */
	public static String pluralIfNotZero(int count, String word, String suffix) {
		return count == 0 ? "" : 
					( count == 1 ? 
						count + " " + word + suffix :
						count + " " + word + "s" + suffix
					);
	}

  /**
   * msg is an out-parameter whose slot 0 must exist. It is first set to a description of the call,
   * then replaced by the failure reason; on success it keeps the call description.
   */
  public static boolean checkString(String s, int maxLength, String what, String[] msg) {
    msg[0] = "checkString(\"" + s + "\"," + maxLength + ",\"" + what + "\")";
    if ( s == null ) {
      msg[0] = "The " + what + " text is NULL.";
      return false;
    }
    if ( s.length() > maxLength ) {
      msg[0] = "The " + what + " text is longer than " + maxLength + " characters.";
      return false;
    }
    return true;
  }

  /**
   * Only ASCII '0' to '9' are accepted, with no sign and no length limit, so "-1" fails at '-' and
   * "" fails as empty.
   */
  public static boolean checkInteger(String n, String what, String[] msg) {
    msg[0] = "checkInteger(\"" + n + "\"," + what + "\")";
    if ( n == null || n.length() == 0 ) {
      msg[0] = "The " + what + " number must contain at least one digit.";
      return false;
    }
    for(int i = 0; i < n.length(); i++) {
      char ch = n.charAt(i);
      if ( '0' > ch || ch > '9' ) {
        msg[0] = "The " + what + " number \"" + n + "\" contains a non-digit character: '" + ch + "'.";
        return false;
      }
    }
    return true;
  }

  public static String printCategory(Category c) {
    switch( c ) {
      case BACKUP_AND_RECOVERY: return "Backup and Recovery";
      case BROWSER: return "Browser";
      case CLONING: return "Cloning";
      case COMPLIANCE: return "Compliance";
      case CONFIGURATION: return "Configuration";
      case DATA: return "Data";
      case DEPLOYMENT: return "Deployment";
      // HIGH_AVAILABILITY falls through to FAILOVER, so both print "High Availability".
      case HIGH_AVAILABILITY: 
      case FAILOVER: return "High Availability";
      case FILES: return "Files";
      case INSTALLATION: return "Installation";
      case LOGGING: return "Logging";
      case MEMORY: return "Memory";
      case NETWORK: return "Network";
      case OPERATING_SYSTEM: return "Operating System";
      case PERFORMANCE: return "Performance";
      case PORTS: return "Ports";
      case PROCESS: return "Process";
      case PROGRAMMATIC: return "Programmatic";
      case REQUESTS_RESPONSES: return "Requests/Responses";
      case SECURITY: return "Security";
      case SESSION: return "Session";
      case THREADS: return "Threads";
      case TOPOLOGY: return "Topology";
      case TRANSACTIONING: return "Transactioning";
      case UPGRADE: return "Upgrade";
      case OTHER: return "Other";
			// UNASSIGNED is rejected with an exception. Any enum constant not listed falls to
			// default, which logs to stdout and returns the constant's name.
			case UNASSIGNED:
					 throw new IllegalArgumentException("Unassigned Category");
			default: 
				System.out.println("SEVERE: oracle.annotation.logging.processor.Util::printCategory:  unknown Category: " + c.toString() + ". Should not occur.");
				return c.toString();
    }
  }

  public static String printPublish(Publish p) {
    switch( p ) {
      case YES: return "Yes";
      case NO: return "No";
      case UNKNOWN: return "Unknown";
			// A Publish constant not listed here is logged to stdout and printed by its name.
			default: 
				System.out.println("SEVERE: oracle.annotation.logging.processor.Util::printPublish:  unknown Publish: " + p.toString() + ". Should not occur.");
				return p.toString();
    }
  }

  /**
   * Returns id unchanged if it fits width, otherwise the part after the last dot, truncated to
   * width. Example with width 4: "a.b.LongName" becomes "LongName" and then "Long"; with width 6,
   * "pkg.Name" becomes "Name".
   */
  public static String getSuffix(String id, int width) {
			if ( id.length() <= width ) return id;
			int pos = id.lastIndexOf(".");
			if ( pos >= 0 ) id = id.substring(pos+1);
			if ( id.length() <= width ) return id;
			return id.substring(0,width); 
	}

}
