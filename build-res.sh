#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) as: build-res.sh <basedir> <build-dir>
#  1. explodes every AAR that maven-dependency-plugin copied to <build-dir>/aar/{main,test}
#  2. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     <build-dir>/classes (main AARs) or <build-dir>/test-classes (test-only AARs: androidx.test:monitor ...)
#  3. aapt: app res/ + every AAR res/ -> R.java for the app and each library package
#     (--extra-packages) in <build-dir>/generated-sources/r, and <build-dir>/resources.ap_
#  4. writes com/android/tools/test_config.properties (Robolectric binary resources) to test-classes
set -euo pipefail
BASE=$1 T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

res=(-S "$BASE/src/main/res")   # app first: with several -S the left-most one wins
pkgs=()
for scope in main test; do
  if [ $scope = main ]; then out=$T/classes; else out=$T/test-classes; fi
  mkdir -p "$out"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    x=${aar%.aar}
    rm -rf "$x"; unzip -qo "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ $scope = test ]; then continue; fi
    # a library needs its own R class if it has resources or uses any (non-empty R.txt)
    has_res=$(ls -A "$x/res" 2>/dev/null || true)
    if [ -n "$has_res" ]; then res+=(-S "$x/res"); fi
    if [ -n "$has_res" ] || [ -s "$x/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n1)")
    fi
  done
done

gen=$T/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$FRAMEWORK" \
  -J "$gen" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.renrivik.tibetanstudy
EOF
