#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes go to
# target/classes), makes R and the resource apk with aapt, and tells Robolectric where they are.
set -e
T=target; G=$T/generated-sources/r
mkdir -p $T/classes $G $T/test-classes/com/android/tools
S="-S src/main/res"; P=""
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P${P:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$P" -J $G -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=net.quadebex.myhijridate
P
