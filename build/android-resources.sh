#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven resolved, makes R for the app and each
# library with Debian's aapt, and tells Robolectric where the app's manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res"; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res"; exit 1; }

# unpack LIST CLASSES: each AAR of LIST into target/aar/NAME, its jars into CLASSES.
unpack() {
  for aar in $(tr ':' ' ' < "$1"); do
    dir=target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir" "$2"
    # unzip exits 11 when an AAR has no libs/ or res/.
    unzip -qqo "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || [ $? = 11 ]
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null; fi
    done
  done
}
unpack target/aar-runtime.txt target/classes
tr ':' '\n' < target/aar-test.txt | grep -vxFf <(tr ':' '\n' < target/aar-runtime.txt) \
  | paste -sd: > target/aar-test-only.txt || true
unpack target/aar-test-only.txt target/test-classes

# appcompat's resources come first: the first -S wins a clash.
res=(-S src/main/res) packages=()
for dir in $(ls -d target/aar/appcompat-[0-9]*) $(ls -d target/aar/* | grep -v '/appcompat-[0-9]'); do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FRAMEWORK" -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F target/app.ap_

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/app.ap_
android_custom_package=com.tordazo.pillapp
EOF
