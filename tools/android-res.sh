#!/bin/sh
# Android resources for a Maven build (called by the pom in generate-sources, from the project dir).
# In:  src/main/AndroidManifest.xml, src/main/res, [src/main/assets], target/android/aars/*.aar
# Out: target/android/aar/<aar>/{classes.jar,libs/}  jars for the class paths (see pom)
#      target/android/r/**/R.java                    R of this package and of each AAR package
#      target/android/resources.ap_                  resource APK that Robolectric loads
set -eu
FW=/usr/share/android-framework-res/framework-res.apk
OUT=target/android

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  echo "android-res.sh: installing Debian packages aapt android-framework-res" >&2
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO="sudo -n"
  $SUDO apt-get update -q
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi

rm -rf "$OUT/aar" "$OUT/r"
mkdir -p "$OUT/aar" "$OUT/r"
set --
PKGS=
for f in "$OUT"/aars/*.aar; do
  d="$OUT/aar/$(basename "$f" .aar)"
  mkdir -p "$d"
  (cd "$d" && "${JAR:-jar}" xf "$OLDPWD/$f" classes.jar libs AndroidManifest.xml res)
  [ -d "$d/res" ] || continue
  # aapt2-built AARs write <id name="x"/>; Debian's aapt (aapt1) only reads <item type="id" name="x"/>
  find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  set -- "$@" -S "$d/res"
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  PKGS="$PKGS${PKGS:+:}$pkg"
done
rm -rf "$OUT/aars"   # copied afresh by every build, so a changed version leaves no stale AAR
[ ! -d src/main/assets ] || set -- "$@" -A src/main/assets

# First -S wins; AAR resources are overlays (--auto-add-overlay adds the ones we don't override).
# --non-constant-id: R fields are not final, as in any Android library (no switch on R.id.x).
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "$@" \
  --extra-packages "$PKGS" -J "$OUT/r" -F "$OUT/resources.ap_"
