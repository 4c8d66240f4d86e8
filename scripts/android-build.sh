#!/usr/bin/env bash
# Build step for the Android parts Maven can't handle itself (run by the pom at generate-sources):
# unpacks the AARs that Maven copied to target/aar, puts their classes on the class path (target/classes), and links the app's
# resources with theirs using Debian's aapt: R.java for the app and each library package, and the resource
# package target/resources.ap_ that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
packages=()
# the app's assets merged with the AARs' (the date picker's font), for aapt and Robolectric
rm -rf "$out/assets" && cp -r src/main/assets "$out/assets"
for file in "$out"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
  [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$out/assets"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    packages+=("$package")
    # the old support library's resources are those of androidx core again: it gets an R, not its files
    case $package in android.support.*|android.arch.*) ;; *) res+=(-S "$aar/res") ;; esac
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -A "$out/assets" "${res[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
