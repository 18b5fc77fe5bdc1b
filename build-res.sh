#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied into
# target/aars (their classes onto the class path), compiles the app's and the AARs' resources
# with aapt into R classes and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # unpack <aar dir> <classes dir>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$aar")
      # aapt 1 reads only <item type="id">, not <id>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -rf "$2/META-INF"
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

res=() pkgs=()
for d in "$T"/aars/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.sun.math
EOF
