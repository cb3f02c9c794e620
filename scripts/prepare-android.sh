#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of every AAR dependency on the
# class path, makes R classes with Debian's aapt for the app, com.lorvelin.utilities and each
# library package that has resources, and writes Robolectric's test_config.properties.
set -euo pipefail
T="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-res" "$T/generated-test-resources/com/android/tools"
packages="com.lorvelin.utilities"
resargs=()
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ "$d" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
done
for aar in "$T"/aars/*/; do
  name=$(basename "$aar")
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
  if [ -d "$aar/res" ] && [ -s "$aar/R.txt" ]; then
    rm -rf "$T/aar-res/$name"; cp -r "$aar/res" "$T/aar-res/$name"
    find "$T/aar-res/$name" -name '*.xml' -path '*values*' -exec \
      sed -i 's#<id name="\([^"]*\)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
    resargs+=(-S "$T/aar-res/$name")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${resargs[@]}" \
  -A "$ROOT/src/main/assets" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$packages"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.fennevex.elss
PROPS
