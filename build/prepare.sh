#!/usr/bin/env bash
# Build step before compiling (run by Maven at generate-sources):
#  1. unpack every AAR (target/aars) and put its classes on the class path (target/classes);
#  2. link the resources with Debian's aapt: R classes and target/resources.ap_ for Robolectric;
#  3. build the stand-in native libraries for this machine (target/native);
#  4. copy src/main/java, less the files listed in build/outside-build.txt (first-commit files) and
#     build/waiting.txt (new files that wait on classes still missing), to the compiled source root.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; GEN=$T/generated-sources
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $GEN/r $T/native

res_args=(); packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/MANIFEST.MF'; done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
chmod -R u+rwX,go+rX $T/classes
extra=$(IFS=:; echo "${packages[*]}")

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I $FRAMEWORK --extra-packages "$extra:com.mm.android.mobilecommon:com.mm.android.playmodule:com.mm.android.devicemodule:com.mm.android.usermodule" \
  -J $GEN/r -F $T/resources.ap_

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mm.android.direct.EasyViewerPro
PROPS

for lib in $(grep -v '^#' stubs/native/libraries.txt); do
  [ -f $T/native/lib$lib.so ] || gcc -shared -fPIC -o $T/native/lib$lib.so stubs/native/empty.c
done

rm -rf $GEN/app && mkdir -p $GEN/app
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | { grep -vxF -f <(cat build/outside-build.txt build/waiting.txt 2>/dev/null | grep -v '^#' | sed '/^$/d') || true; } \
  | (cd src/main/java && cpio -pdm --quiet "$OLDPWD/$GEN/app")

rm -rf $GEN/synthetic && mkdir -p $GEN/synthetic
if [ -f build/synthetic.py ]; then python3 build/synthetic.py src/main/res $GEN/synthetic; fi
