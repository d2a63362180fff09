#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AARs to target/aar/<scope>/. Puts each AAR's classes on the class path
# (compile scope -> target/classes, test scope -> target/test-classes), links app + library
# resources with aapt into target/resources.ap_ (read by Robolectric) and compiles the R classes.
set -eu
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=$PWD/target
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
res= pkgs=
for aar in "$T"/aar/*/*.aar; do
  d=${aar%.aar}; out=$T/classes
  case $aar in */test/*) out=$T/test-classes;; esac
  rm -rf "$d"; mkdir -p "$d" "$out"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  # an R class for each library package whose classes use one
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  if unzip -p "$d/classes.jar" | grep -aq "$(echo "$p" | tr . /)/R\\$"; then pkgs="$pkgs:$p"; fi
done
rm -rf "$T/r"; mkdir -p "$T/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$FW" -J "$T/r" -F "$T/resources.ap_" \
  --extra-packages "${pkgs#:}"
javac --release 8 -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
