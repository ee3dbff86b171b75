#!/bin/sh
# Unpacks the AARs and links all resources with Debian's aapt into target/res.apk.
set -e
c=node_modules/@capacitor/android/capacitor/src/main
S= P=
for a in target/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml 2>/dev/null || :
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $c/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r \
  --custom-package com.getcapacitor.android --extra-packages ${P#:} -A src/main/assets -A $c/assets -F target/res.apk
