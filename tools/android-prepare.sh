#!/bin/bash
# Called by exec-maven-plugin in generate-sources (see pom.xml). Needs: aapt, android-framework-res, unzip.
#  1. unzip every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. put the AARs' classes.jar on the class path: main AARs -> target/classes, test AARs -> target/test-classes
#  3. aapt: R.java for the app package + extra packages (own + every AAR with resources), and resources.ap_
#  4. write com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; EXTRA_PKGS=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=$OUT/aar; GEN=$OUT/generated-sources/r
for t in aapt unzip; do command -v $t >/dev/null || { echo "missing $t: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/classes" "$OUT/test-classes" "$GEN"
# exit code 11 = "nothing matched the exclude pattern": fine
unjar() { unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
RES_ARGS=(); PKGS=$EXTRA_PKGS
for scope in main test; do
  [ -d "$AAR/$scope" ] || continue
  dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
  for f in "$AAR/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
    [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$dest"
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unjar "$j" "$dest"; fi; done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_ARGS+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      PKGS=${PKGS:+$PKGS:}$p
    fi
  done
done

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" ${PKGS:+--extra-packages "$PKGS"} \
  -F "$OUT/resources.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
