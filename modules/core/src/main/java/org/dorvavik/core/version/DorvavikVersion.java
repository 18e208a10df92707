/*
 * Parses a dotted version string of three or four integer parts, derives a release or beta state
 * from it, and orders two versions. The constructor runs parseVersion, which splits on dots and
 * parses each part through parseInt, where a failed part becomes -1. It then sets the state and
 * calls isVersionValid, which clears everything through reInit if any required part is -1. A null
 * string skips parsing, so the object keeps its defaults and stays invalid.
 */
package org.dorvavik.core.version;

import org.dorvavik.utilities.system.SystemUtils;

public class DorvavikVersion {

  // Delimits version number entries.
  private static final String DELIMITER_VERSION = "\\.";

  /**
   * A four-part version whose development part equals this counts as a release; any other
   * development value gives beta.
   */
  private static final int MAGIC_RELEASE_VERSION_NUMBER = 99;

  /**
   * Returned by compare when either side is invalid, so callers testing for -1, 0 or 1 never
   * mistake it for an ordering.
   */
  public static final int ERROR = -2;

  // Constants for version state string representation.
  private static final String STATE_ALPHA = "ALPHA";
  private static final String STATE_BETA = "BETA";
  private static final String STATE_RELEASE_CANDIDATE = "RELEASE_CANDIDATE";
  private static final String STATE_RELEASE = "RELEASE";
  public static final String STATE_UNKNOWN = "UNKNOWN";

  /**
   * Parsing only ever assigns STATE_RELEASE or STATE_BETA; reInit and the defaults give
   * STATE_UNKNOWN.
   */
  public enum VersionState {
    STATE_UNKNOWN,
    STATE_ALPHA,
    STATE_BETA,
    STATE_RELEASE_CANDIDATE,
    STATE_RELEASE;
  }
  /**
   * -1 marks a part that is unset or failed to parse; a literal "-1" in the string is treated the
   * same and makes the version invalid.
   */
  private int major = -1;
  private int minor = -1;
  private int subMinor = -1;
  private int development = -1;
  private boolean newToolchainFormat = false;
  private boolean isValid = false;
  /**
   * Holds the raw input, which getVersionString returns for most valid versions; it stays empty
   * when the part count is wrong.
   */
  private String version = "";
  private VersionState versionState = VersionState.STATE_UNKNOWN;

  /**
   * Construct with version string.
   *
   * @param strVersion version string
   */
  public DorvavikVersion(String strVersion) {
    parseVersion(strVersion);
  }

  /**
   * Parse a version string.
   *
   * @param strVersion version string
   */
  private void parseVersion(String strVersion) {
    boolean isVersionValid = true;

    if (strVersion != null) {
      // The regex splits on literal dots, and String.split drops trailing empty parts, so "3.6.0."
      // still gives three parts; "" gives one part and is invalid.
      String[] versionNumberArray = strVersion.split(DELIMITER_VERSION);

      if (versionNumberArray.length == 3) {
        newToolchainFormat = false;
      } else if (versionNumberArray.length == 4) {
        newToolchainFormat = true;
      } else {
        isVersionValid = false;
      }

      if (isVersionValid) {
        this.version = strVersion;
        String strMajor = versionNumberArray[0];
        this.setMajor(parseInt(strMajor));
        String strMinor = versionNumberArray[1];
        this.setMinor(parseInt(strMinor));
        String strSubMinor = versionNumberArray[2];
        this.setSubMinor(parseInt(strSubMinor));
        if (newToolchainFormat) {
          String strDevelopment = versionNumberArray[3];
          this.setDevelopment(parseInt(strDevelopment));
        }
        // This must run after development is set, because the four-part state depends on it.
        setNewVersionState();
        // isVersionValid may call reInit, which also wipes the state set just above.
        this.isValid = isVersionValid();
      } else {
        reInit();
      }
    }
  }

  public void reInit() {
    major = -1;
    minor = -1;
    subMinor = -1;
    development = -1;
    version = "";
    newToolchainFormat = false;
    isValid = false;
    this.versionState = VersionState.STATE_UNKNOWN;
  }

  /**
   * Parse an parse to Integer (with failure detection).
   *
   * @param value
   * @return int
   */
  private int parseInt(String value) {
    int versionNo = 0;
    try {
      // Non-numeric text such as "0a" throws here and yields -1, which the validity check then
      // rejects.
      versionNo = Integer.valueOf(value);
    } catch (NumberFormatException ex) {
      SystemUtils.printStackTrace(ex, true);
      versionNo = -1;
    }
    return versionNo;
  }

  /**
   * Is toolchain version valid.
   *
   * @return boolean
   */
  private boolean isVersionValid() {
    boolean isValidVersion = false;
    if (major != -1 && minor != -1 && subMinor != -1) {
      if (isNewToolchainFormat()) {
        if (development != -1) {
          isValidVersion = true;
        }
      } else {
        isValidVersion = true;
      }
    }
    if (!isValidVersion) {
      reInit();
    }
    return isValidVersion;
  }

  /**
   * Compare this version with another.
   *
   * @param compareVersion, a version to compare
   * @return Compare result
   */
  public int compare(DorvavikVersion compareVersion) {
    int result = 0;

    // Both sides must be valid; a null argument is not handled and throws.
    if (this.isIsValid() && compareVersion.isIsValid()) {
      // New toolchain format is always 'newer' than old toolchain format.
      if (!this.isNewToolchainFormat() && compareVersion.isNewToolchainFormat()) {
        result = -1;
      } else if (this.isNewToolchainFormat() && !compareVersion.isNewToolchainFormat()) {
        result = 1;
      }
      if (result == 0) {
        // For example, "3.6.0" against "3.5.9" has equal majors, so the minors 6 and 5 decide and
        // the result is 1.
        result = versionCompare(this.getMajor(), compareVersion.getMajor());
      }
      if (result == 0) {
        result = versionCompare(this.getMinor(), compareVersion.getMinor());
      }
      if (result == 0) {
        result = versionCompare(this.getSubMinor(), compareVersion.getSubMinor());
      }
      // Development is compared only for four-part versions; a format mismatch has already made
      // the result nonzero.
      if (result == 0  && this.isNewToolchainFormat()) {
        result = versionCompare(this.getDevelopment(), compareVersion.getDevelopment());
      }

    } else {
      //Version not valid
      result = ERROR;
    }
    return result;
  }

  /**
   * Integer.compareTo here yields exactly -1, 0 or 1, which VersionHandlerImpl tests for with ==
   * -1 and == 1.
   */
  private int versionCompare(Integer version1, Integer version2) {
    return version1.compareTo(version2);
  }

  public boolean isIsValid() {
    return isValid;
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public int getSubMinor() {
    return subMinor;
  }

  public VersionState getVersionState() {

    return this.versionState;
  }

  /**
   * The local variable shadows the version field; the default branch covers STATE_UNKNOWN.
   */
  public String getVersionStateString() {

    String version = null;
    switch(this.getVersionState()) {
      case STATE_ALPHA:
        version = STATE_ALPHA;
        break;
      case STATE_BETA:
        version = STATE_BETA;
        break;
      case STATE_RELEASE_CANDIDATE:
        version = STATE_RELEASE_CANDIDATE;
        break;
      case STATE_RELEASE:
        version = STATE_RELEASE;
        break;
      default:
        version = STATE_UNKNOWN;
        break;
    }
    return version;
  }
  public int getDevelopment() {
    return development;
  }

  public void setDevelopment(int development) {
    this.development = development;
  }

  public boolean isNewToolchainFormat() {
    return newToolchainFormat;
  }

  /**
   * This changes the format flag without reparsing, which affects how compare and getVersionString
   * treat the already parsed parts.
   */
  public void setNewToolchainFormat(boolean newToolchainFormat) {
    this.newToolchainFormat = newToolchainFormat;
  }

  private void setMajor(int major) {
    this.major = major;
  }

  private void setMinor(int minor) {
    this.minor = minor;
  }

  private void setSubMinor(int subMinor) {
    this.subMinor = subMinor;
  }

  private void setNewVersionState() {
    if (!this.isNewToolchainFormat()) {
      // In the three-part format an even subMinor is a release and an odd one is beta, so 3.6.0 is
      // a release and 3.6.1 is beta.
      if (this.getSubMinor() % 2 == 0) {
        this.setVersionState(VersionState.STATE_RELEASE);
      } else {
        this.setVersionState(VersionState.STATE_BETA);
      }
    } else {
      if (this.getDevelopment() == MAGIC_RELEASE_VERSION_NUMBER) {
        this.setVersionState(VersionState.STATE_RELEASE);
      } else {
        this.setVersionState(VersionState.STATE_BETA);
      }
    }
  }

  private void setVersionState(VersionState versionState) {
    this.versionState = versionState;
  }

  public String getVersionString() {
    String versionStr = "";

    if (isValid) {
      if (this.isNewToolchainFormat() && this.getVersionState() == VersionState.STATE_RELEASE) {
        versionStr = this.getMajor() + "." + this.getMinor() + "." + this.getSubMinor();
      } else {
        versionStr = this.version;
      }
    }
    return versionStr;
  }

}
