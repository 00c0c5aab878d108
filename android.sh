#!/bin/bash
# Run by Maven (generate-sources) from the project folder; $1 = source root.
# 1. AARs copied by maven-dependency-plugin: classes.jar (+libs/*.jar) unzipped into target/classes
#    (target/test-classes for target/aar-test); res/ kept per AAR for aapt.
# 2. $1 minus the paths in excluded.txt -> target/src (Maven's source root for kotlinc and javac).
# 3. aapt: the app's R.java -> target/src, target/res.apk; R stubs for the AAR packages.
# 4. Robolectric's com/android/tools/test_config.properties -> target/test-classes.
set -e
T=target; B=$PWD; SRC=${1:-src/main/java}
for k in aar:classes aar-test:test-classes; do
  for f in $T/${k%:*}/*.aar; do
    d=${f%.aar}; [ -d "$d" ] && continue
    mkdir -p $d $T/${k#*:}
    unzip -qqo $f classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d $d 2>/dev/null || [ $? = 11 ]
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qqo $j -x module-info.class META-INF/MANIFEST.MF -d $T/${k#*:} 2>/dev/null || [ $? = 11 ]; fi
    done
    if [ -d $d/res ]; then # aapt (v1, API 29) knows no <macro>, <id>, re-formatted android: attrs, forward @id, API 30+
      rm -rf $d/res/*-v3[0-9]*
      cat $d/res/values/*.xml 2>/dev/null | sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s,@macro/\1\\(["<]\\),\2\\1,g|p' > $d/m.sed
      find $d/res -name '*.xml' -exec sed -i -f $d/m.sed -e '/<macro /d' -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' -e 's|"@id/|"@+id/|g' \
        -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' -e 's|<dimen \(name="[^"]*"\)>\([0-9]*%\)</dimen>|<item \1 type="dimen" format="fraction">\2</item>|' {} +
    fi
  done
done
rm -rf $T/src && cp -r $SRC $T/src
for d in $(ls $SRC); do [ $d = com ] && d=com/xc; rm -rf $T/classes/$d; done # no stale classes of left-out files
if [ -f excluded.txt ]; then (cd $T/src && sed 's/[[:space:]]*#.*//' $B/excluded.txt | while read -r p; do if [ -n "$p" ]; then rm -rf $p; fi; done); fi
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $(ls -d $T/aar*/*/res | sed 's/^/-S /') -J $T/src -F $T/res.apk
# AAR code reads its own R (e.g. androidx.core.R$id): give each AAR package an R whose classes extend the app's.
R=$T/src/${APP//.//}/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' $R
for p in $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar*/*/AndroidManifest.xml | sort -u); do
  mkdir -p $T/src/${p//.//}
  { echo "package $p; public final class R {"; sed -n "s/.*public static class \([a-z]*\) {/ public static class \1 extends $APP.R.\1 {}/p" $R; echo "}"; } > $T/src/${p//.//}/R.java
done
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' \
  $B/src/main/AndroidManifest.xml $B/$T/res.apk $B/src/main/assets $APP \
  > $T/test-classes/com/android/tools/test_config.properties
