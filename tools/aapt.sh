#!/bin/bash
# Unpacks the AARs Maven resolved, compiles the app's and their resources with aapt v1 (R.java + resource apk)
# and writes Robolectric's test config. Run from the project root by Maven at generate-sources.
# Clears the generated sources first (the bindings step runs next).
set -euo pipefail
T=target G=target/generated-sources/r
main=$(tr ':' '\n' < $T/aars-main.txt)
rm -rf $T/aar $T/generated-sources $T/databinding && mkdir -p $G $T/aar $T/classes $T/test-classes/com/android/tools
unpack() { # <aar> <classes dir>
  d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$2"; done
}
S=(-S src/main/res) pkgs=com.myTutorhub.jainamonlinecla
for a in $main; do
  unpack "$a" $T/classes
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  # aapt v1 rejects these aapt2-era forms
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#type="dimen">([0-9.]+%)<#type="dimen" format="fraction">\1<#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
  S+=(-S "$d/res") pkgs+=:$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
for a in $(tr ':' '\n' < $T/aars-test.txt); do grep -qxF "$a" <<< "$main" || unpack "$a" $T/test-classes; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" -J $G --custom-package com.meldeVex \
  --extra-packages "$pkgs" -F $T/resources.ap_
find $G -name R.java -exec perl -0pi -e 's:/\*\*.*?\*/::gs' {} +
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.meldeVex\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
