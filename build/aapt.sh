#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes go to target/classes) and
# runs Debian's aapt to make R and target/resources.ap_ (BUILD-NOTES).
set -e
cd "$(dirname "$0")/.."
T=target
# R's ids are final and inlined, so the tests are compiled anew against each R.
rm -rf "$T/aar" "$T/generated-sources/r" "$T/test-classes"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=() ASSETS=() PKGS=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$T/classes" 2>&1 | grep -v 'not matched' || true
  done
  [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")
  case "$n" in
    *-26.1.0|play-services-*|firebase-*|circleimageview-*|compact-calendar-view-*|notification-badge-*)
      if [ -d "$d/res" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
