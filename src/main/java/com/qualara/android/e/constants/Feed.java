/*
 * Lists the feed URLs the app can load, one per constant, read back with getUrl. The
 * syndication-host entries share one config.xml path and differ only in the appEd query value,
 * except US, which uses event.xml with a category query; the staging entries point at the test
 * host under a nocache path and name a fixed xml file.
 */
package com.qualara.android.e.constants;

public enum Feed {
  /**
   * Where a URL is split with +, the parts join at compile time into one string, so the stored
   * value is the whole URL with nothing added between the parts.
   */
  US(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/event.xml?category=app_android_v1.0"), US_STAGING(
      "http://testapps.publisher.example/nocache/staging/main/android/app_android_v1_0.xml")
  , US_STAGING_3("http://testapps.publisher.example/nocache/staging/main/main3.0/android/"
      + "app_android_v3_0.xml"), US_STAGING_HTML(
      "http://testapps.publisher.example/nocache/staging/main/test_html_tags/config/"
          + "app_android_v3_0.xml"), LATINO(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=ushispanic_app_android_v1.0"), LATINO_STAGING(
      "http://testapps.publisher.example/nocache/staging/latino/config/android/"
          + "app_android_v1_0.xml"), BR(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=la_br_app_android_v1.0"), MX(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=la_mx_app_android_v1.0"), AR(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=la_ar_app_android_v1.0"), VE(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=la_ve_app_android_v1.0"), CO(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=la_co_app_android_v1.0"), UK(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=uk_app_android_v1.0"), DE(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=de_app_android_v1.0"), FR(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=fr_app_android_v1.0"), IT(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=it_app_android_v1.0"), AU(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=au_app_android_v1.0"), NZ(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=nz_app_android_v1.0"), IR(
      "http://syndication.publisher.example/syndication/feeds/mobile/common/config.xml?"
          + "appEd=ir_app_android_v1.0");

  private final String mUrl;

  private Feed(String url) {
    mUrl = url;
  }

  /**
   * Returns the stored URL exactly as written, including its query string, with no encoding or
   * host substitution.
   */
  public String getUrl() {
    return mUrl;
  }
}
