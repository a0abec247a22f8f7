#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R and the resource package with aapt.
# Called by Maven (antrun, generate-sources) from the project root; $1 = framework-res.apk.
set -euo pipefail
fw="$1"; t=target; x=$t/aar/x
rm -rf "$x" $t/generated-sources/r; mkdir -p "$x" $t/classes $t/test-classes $t/generated-sources/r
# support library first, never overwrite: the same copy of a class wins on every machine
list() { find "$t/aar/$1" -name '*.aar' | sort | awk '{print (index($0,"/com/android/support/")?0:1) "\t" $0}' | sort -s -k1,1 | cut -f2; }
main=$(list main)
res=(); pkgs=()
for a in $main; do
  d="$x/$(basename "$a" .aar)"; unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qn "$j" -d $t/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  case "$a" in */androidx/*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res");; esac
done
for a in $(list test); do
  grep -qxF "$a" <<<"${main//$t\/aar\/main/$t/aar/test}" && continue
  d="$x/test-$(basename "$a" .aar)"; unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qn "$j" -d $t/test-classes; done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.vallador.podsisun
P
