#!/bin/sh
# Makes R and the resource apk with aapt, unpacks ActionBarSherlock and androidx.test monitor, and tells Robolectric where the apk and manifest are.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
unzip -qo $T/deps/actionbarsherlock.aar -d $T/abs
unzip -qo $T/abs/classes.jar -d $T/classes
unzip -qo $T/deps/monitor.aar classes.jar -d $T/monitor
aapt package -f -m --auto-add-overlay --extra-packages com.actionbarsherlock -J $T/generated-sources/r -M AndroidManifest.xml -S src/main/res -S $T/abs/res -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf "android_resource_apk=%s\nandroid_merged_manifest=%s\n" "$PWD/$T/resources.ap_" "$PWD/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
