/*
 * Lists build variants, each fixed to a package-name string that getPackageName returns unchanged.
 */
package com.qualara.android.e.constants;

public enum Build {
  US(""), LATINO("com.eonline.mx.E"), LAJV("com.eonline.la.Emx"), ROW("com.eonline.intl.E"), BRAZIL(
      "com.eonline.la.Ebr");

  private final String mPackageName;

  private Build(String pkg) {
    mPackageName = pkg;
  }

  public String getPackageName() {
    return mPackageName;
  }
}
