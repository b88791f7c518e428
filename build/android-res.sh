#!/usr/bin/env bash
# exec-maven-plugin runs this in generate-sources, cwd = project root. $1 = extra app R packages (a.b:c.d),
# $2 = class path with jetifier. Unzips AARs, copies their classes into target/(test-)classes, runs aapt.
set -euo pipefail
T=target
EXTRA=${1:-}; JETIFIER_CP=${2:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
unzip_to() {  # ZIP DIR; an entry-less zip is 22 bytes
  mkdir -p "$2"; [ "$(wc -c < "$1")" -gt 22 ] || return 0
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else local z; z=$(realpath "$1"); (cd "$2" && jar xf "$z"); fi; }

stamp=$T/aar/.stamp; sig=$( (cd $T/aar-files && ls */; cat "$0") | cksum)
if [ "$(cat $stamp 2>/dev/null)" != "$sig" ]; then   # AAR set or this script changed: start over
  rm -rf $T/aar $T/classes $T/test-classes; mkdir -p $T/aar
  for scope in main test; do
    for aar in "$T/aar-files/$scope"/*.aar; do
      [ -e "$aar" ] || continue
      d=$T/aar/$scope/$(basename "$aar" .aar)
      unzip_to "$aar" "$d"; unzip_to "$d/classes.jar" "$d/classes"
      case $(basename "$aar") in androidx.*|com.google.android.material.*) old=no ;;  # keep android.support.v4 AIDL names
        *) old=$(grep -rlaq 'android/support/' "$d/classes" && echo yes || echo no) ;; esac
      if [ $old = yes ]; then  # pre-AndroidX library: rewrite android.support.* -> androidx.* in classes and res
        java -cp "$JETIFIER_CP" build/Jetify.java "$aar" "$T/aar/$(basename "$aar" .aar)-jetified.aar"
        rm -rf "$d"; unzip_to "$T/aar/$(basename "$aar" .aar)-jetified.aar" "$d"; unzip_to "$d/classes.jar" "$d/classes"
      fi
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$d/classes"; done
      rm -f "$d/classes/META-INF/MANIFEST.MF"
      [ -d "$d/res" ] || continue
      # aapt v1 vs AAR res written for aapt2: <id name=".."/>, re-declared formats of android: attrs,
      # forward @id/ references in layouts
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
    done
  done
  echo "$sig" > $stamp
fi
# AAR classes go where javac and surefire already look: target/classes (test-scope AARs: target/test-classes)
for d in $T/aar/main/*/classes; do mkdir -p $T/classes; cp -r "$d/." $T/classes/; done
for d in $T/aar/test/*/classes; do mkdir -p $T/test-classes; cp -r "$d/." $T/test-classes/; done
res_dirs=(); pkgs=$EXTRA
for d in $T/aar/main/*/; do
  [ -d "$d/res" ] && res_dirs+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r src/main/assets
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -J $T/generated-sources/r -F $T/resources.ap_
# One full R (app package); every other package gets an R whose nested classes extend it:
# javac and the JVM both find static fields through the superclass, and javac still inlines them.
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
app_r=$T/generated-sources/r/${app_pkg//.//}/R.java
sed -i 's/public static final class /public static class /' "$app_r"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for p in ${pkgs//:/ }; do
  mkdir -p "$T/generated-sources/r/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app_pkg.R.$t {}"; done
    echo "}"; } > "$T/generated-sources/r/${p//.//}/R.java"
done
# Robolectric (binary resources mode) finds resources, manifest and assets through this one key
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
echo "android-res: $app_r + $(wc -w <<< "${pkgs//:/ }") alias R classes, $T/resources.ap_"
