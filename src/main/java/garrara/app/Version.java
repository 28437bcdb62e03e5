/*
 * Holds a four-part version number (major, minor, bugfix, beta) that can be built from integers or
 * from a dotted string, compared for recency, printed, and used as a hash key. The string
 * constructor fills the fields left to right and stops at the first missing part or bad number.
 * Fields it never reaches keep their defaults of 1.0.0.0.
 */
package garrara.app;

public class Version {

  public int major = 1;
  public int minor = 0;
  public int bugfix = 0;
  public int beta = 0;
  
  public Version(int major, int minor, int bugfix, int beta) {
    this.major = major;
    this.minor = minor;
    this.bugfix = bugfix;
    this.beta = beta;
  }
  
  /**
   * Create a version from a string, like 1.0.2
   */
  public Version(String s) {
    // Each part is parsed only after the one before it succeeded, and any exception (a bad number
    // or a null string) is swallowed. Fields already parsed keep their values and the rest keep
    // their defaults, so "2.x.5" gives 2.0.0 and null gives 1.0.0.
    try {
      int first = s.indexOf('.');
      if (first == -1) {
        major = Integer.parseInt(s);
        return;
        }
      major = Integer.parseInt(s.substring(0, first));

      int second = s.indexOf('.', first+1);
      if (second == -1) {
        minor = Integer.parseInt(s.substring(first+1));
        return;
        }
      minor = Integer.parseInt(s.substring(first+1, second));
      
      int third = s.indexOf('.', second+1);
      if (third == -1) {
        bugfix = Integer.parseInt(s.substring(second+1));
        return;
        }
        
      bugfix = Integer.parseInt(s.substring(second+1, third));
      // Everything after the third dot goes to beta, so "1.2.3.4.5" fails on "4.5" and leaves beta
      // at 0.
      beta = Integer.parseInt(s.substring(third+1));
    } catch (Exception e) {
      //do nothing
      }
    }

  /**
   * Compares from major down to beta and decides at the first field that differs; equal versions
   * return false. For example, 1.7.8 against 1.7.10 is false because bugfix 8 is less than 10.
   */
  public boolean moreRecentThan(Version old) {
    if (major > old.major) return true;
    if (major == old.major) {
      if (minor > old.minor) return true;
      if (minor == old.minor) {
        if (bugfix > old.bugfix) return true;
        if (bugfix == old.bugfix) {
          if (beta > old.beta) return true;
          }
        }
      }
     return false;
    }

  public String toString() {
    String str = major + "." + minor + '.' + bugfix;
    if (beta != 0) str = str + '.' + beta;
    return str;
    }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Version)) return false;
    Version v = (Version)obj;
    if (bugfix != v.bugfix) return false;
    if (major != v.major) return false;
    if (minor != v.minor) return false;
    if (beta != v.beta) return false;
    return true;
    }

  /**
   * Mixes the same four fields that equals compares, so equal versions get equal hashes.
   */
  public int hashCode() {
    int code = major;
    code = 29 * code + minor;
    code = 29 * code + bugfix;
    code = 29 * code + beta;
    return code;
    }
  }
