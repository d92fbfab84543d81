#!/usr/bin/env bash
# Build step (run by Maven in initialize): unpacks the AARs that Maven copied to target/aars, puts their
# classes in target/classes, and makes the R classes and the resource apk with Debian's aapt for Robolectric.
set -e
t=target; fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aar $t/gen $t/classes $t/test-classes/com/android/tools
res=(); pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar); rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  # Debian's aapt (API 29) reads neither <id name=...> nor the android:lStar attribute.
  [ -f "$d/res/values/values.xml" ] && sed -i 's/<id name=/<item type="id" name=/g; s/"android:lStar"/"android_lStar" format="float"/g' "$d/res/values/values.xml"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
rm -rf $t/gen/*
aapt p -fm --auto-add-overlay -M src/main/AndroidManifest.xml -I $fw -J $t/gen -F $t/app.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${res[@]}"
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/app.apk" \
  > $t/test-classes/com/android/tools/test_config.properties
