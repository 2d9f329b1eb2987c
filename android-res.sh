#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) right after maven-dependency-plugin
# copied the AARs to target/aar/main (compile scope) and target/aar/test (test scope).
#  1. puts every AAR's classes.jar (and libs/*.jar) into target/classes or target/test-classes
#  2. runs aapt over src/main/res + every AAR's res/: R.java for the manifest package, for
#     EXTRA_PACKAGES and for each library package that has resources (target/generated-sources/r),
#     and the binary resources apk target/resources.ap_ that Robolectric loads
#  3. writes com/android/tools/test_config.properties onto the test class path
set -euo pipefail
cd "$(dirname "$0")"
BASE=$PWD
T=$BASE/target
MANIFEST=$BASE/src/main/AndroidManifest.xml
EXTRA_PACKAGES=raltarex.lib.shequ:raltarex.lib.mall:raltarex.lib.wsq:raltarex.lib.applibappswall   # the project's other R packages, ':'-separated
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
  else
    echo "android-res.sh: run: apt-get install aapt android-framework-res" >&2; exit 1
  fi
fi

rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S "$BASE/src/main/res")
PKGS=$EXTRA_PACKAGES
unpack() { # $1: folder of .aar files, $2: folder their classes go to
  local aar d jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/x/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      RES+=(-S "$d/res")
      PKGS+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
    fi
  done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"
rm -rf "$T/aar/main" "$T/aar/test"   # Maven copies them again next run: no stale AARs

ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
PROPS
