#!/usr/bin/env bash
# Android resource step of a Maven build with no Android SDK and no Gradle.
# Run by exec-maven-plugin in phase generate-sources:
#   bash tools/android-res.sh <project.basedir> <project.build.directory>
# Inputs, written just before by maven-dependency-plugin:build-classpath (Maven's resolution order):
#   <build>/android/aar-main.txt  ':'-separated paths (in the local repo) of compile/runtime AARs
#   <build>/android/aar-test.txt  same for test-only AARs (androidx.test:monitor, androidx.test:core, ...)
# Outputs:
#   <build>/classes/              classes.jar (+ libs/*.jar) of each main AAR, unpacked: javac and
#                                 surefire have <build>/classes on their class path already
#   <build>/test-classes/         same for the test-only AARs
#   <build>/generated-sources/r/  R.java for the app package and for every AAR package with resources
#   <build>/android/resources.ap_ compiled manifest + resources.arsc + res/ + assets/ (for Robolectric,
#                                 named in com/android/tools/test_config.properties)
# Needs: bash, sed, find, xargs, the JDK's 'jar', Debian's aapt + android-framework-res (installed
# here with apt-get when missing and running as root).
set -euo pipefail

BASEDIR=${1:?usage: android-res.sh BASEDIR BUILD_DIR}
BUILD=${2:?usage: android-res.sh BASEDIR BUILD_DIR}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
OUT=$BUILD/android
GEN=$BUILD/generated-sources/r
log() { echo "[android-res] $*" >&2; }

# 0. Debian's aapt and API-29 framework-res.apk (aapt cannot read the android-all jar).
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    log "installing Debian packages aapt android-framework-res"
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt android-framework-res >/dev/null 2>&1 \
      || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
  else
    log "missing aapt or $FRAMEWORK_RES: run 'apt-get install aapt android-framework-res'"
    exit 1
  fi
fi
mkdir -p "$OUT"

# If the AAR set or this script changed since the last run, start from scratch: stale classes of an
# old AAR version would otherwise stay in target/classes.
{ cat "$OUT/aar-main.txt" "$OUT/aar-test.txt" 2>/dev/null || true; cksum < "$0"; } > "$OUT/inputs.now"
if [ -f "$OUT/inputs.prev" ] && ! cmp -s "$OUT/inputs.prev" "$OUT/inputs.now"; then
  log "AAR set or script changed: re-unpacking (target/classes and target/test-classes wiped)"
  rm -rf "$OUT/aar" "$BUILD/classes" "$BUILD/test-classes"
fi
mkdir -p "$OUT/aar" "$BUILD/classes" "$BUILD/test-classes"

# 1. android:lStar (API 31) is used by androidx.core >= 1.7 and everything built on it (appcompat
#    >= 1.4, material >= 1.5 ...); API-29 framework-res.apk lacks it. A tiny extra 'android' package
#    declares it under its real public ID (android.R.attr.lStar = 0x01010647) and is given to aapt
#    as a second -I. Not needed by the pinned versions in pom.xml, harmless for them.
EXTRA_FW=$OUT/android-extra.apk
if [ ! -f "$EXTRA_FW" ]; then
  mkdir -p "$OUT/android-extra/res/values"
  echo '<manifest package="android"/>' > "$OUT/android-extra/AndroidManifest.xml"
  cat > "$OUT/android-extra/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
  aapt package -f -x -M "$OUT/android-extra/AndroidManifest.xml" -S "$OUT/android-extra/res" -F "$EXTRA_FW"
fi

# unzip_to ZIP DIR : unzip with the JDK's jar tool (the 'unzip' package may be absent).
unzip_to() { mkdir -p "$2" && (cd "$2" && jar xf "$1"); }

# fix_syntax RESDIR : rewrite aapt2-only syntax (as found in AARs) into what aapt v1 accepts.
#   values:    <id name="x"/>                      -> <item type="id" name="x"/>  ("Found tag id")
#              <attr format="f" name="android:x"/> -> <attr name="android:x"/>     ("already defined")
#              <dimen name="x">30%</dimen>         -> <item type="dimen" format="fraction">30%</item>
#                                                                       ("Fraction types not allowed")
#   other xml: forward reference "@id/x"           -> "@+id/x"                     ("No resource found")
#   all xml:   @macro/m                            -> the macro's value            ("Found tag macro")
fix_syntax() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$1" -name '*.xml' -not -path '*/values*/*' -type f -print0 | xargs -0 -r sed -i \
    -e 's#"@id/#"@+id/#g'
  inline_macros "$1"
}

# inline_macros RESDIR : aapt2's <macro name="m">value</macro> (material >= 1.7): replace each
# @macro/m by its value and delete the definitions.
inline_macros() {
  local script
  script="$(dirname "$1")/macros.sed"
  { grep -h -o '<macro name="[^"]*">[^<]*</macro>' -r "$1" --include='*.xml' || true; } \
    | sed -e 's#<macro name="\([^"]*\)">\([^<]*\)</macro>#\1\t\2#' \
    | while IFS=$'\t' read -r name value; do
        value=${value//\\/\\\\}; value=${value//&/\\&}; value=${value//#/\\#}
        printf 's#@macro/%s\\b#%s#g\n' "$name" "$value"
      done > "$script"
  if [ -s "$script" ]; then
    echo '/<macro name="[^"]*">[^<]*<\/macro>/d' >> "$script"
    find "$1" -name '*.xml' -type f -print0 | xargs -0 -r sed -i -f "$script"
  fi
  rm -f "$script"
}

# drop_new_api RESDIR : remove a library's folders for API >= 30 (values-v31, color-v31, ...): they
# use android: attributes/colors that API-29 framework-res.apk lacks (e.g. @android:color/system_*).
# Robolectric (SDK 35) then uses the library's base folders instead.
drop_new_api() {
  [ -d "$1" ] || return 0
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
    -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
}

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

RES_DIRS=()     # library res dirs, as overlays after the app's res (Maven resolution order)
ASSET_DIRS=()
# library packages that get their own R class; the uni-app plug-in's own two R classes
EXTRA_PKGS=(com.melvelin.uniplugin_btnotify com.melvelin.media)

# 2. Unpack each AAR once; expose its classes; fix its res; collect res/, assets/ and package.
process_aars() {  # LISTFILE CLASSES_DIR
  local list=$1 classes=$2 aar name dir pkg jar
  local -a aars=()
  [ -s "$list" ] || return 0
  IFS=':' read -r -a aars < <(tr -d '\n' < "$list"; echo)
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    # .../<group path>/<artifact>/<version>/<artifact>-<version>.aar -> <last group part>_<artifact>-<version>
    name="$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)"
    dir=$OUT/aar/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"
      unzip_to "$aar" "$dir"
      if [ -f "$dir/classes.jar" ]; then unzip_to "$dir/classes.jar" "$classes"; fi
      for jar in "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip_to "$jar" "$classes"; fi
      done
      rm -f "$classes/META-INF/MANIFEST.MF"
      fix_syntax "$dir/res"
      drop_new_api "$dir/res"
      touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_DIRS+=("$dir/res"); fi
    if [ -d "$dir/assets" ]; then ASSET_DIRS+=("$dir/assets"); fi
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then EXTRA_PKGS+=("$pkg"); fi
  done
}
process_aars "$OUT/aar-main.txt" "$BUILD/classes"
process_aars "$OUT/aar-test.txt" "$BUILD/test-classes"

# 3. The app's own res, copied and given the same syntax fixes (not drop_new_api: its own -v30+
#    folders must then only use what API-29 framework-res knows, or android:lStar).
rm -rf "$OUT/app-res"
if [ -d "$APP_RES" ]; then
  cp -R "$APP_RES" "$OUT/app-res"
  fix_syntax "$OUT/app-res"
fi

# 4. One aapt run: app res first (highest priority), the libraries' res as overlays after it.
APP_PKG=$(manifest_package "$MANIFEST")
EXTRA=$(printf '%s\n' "${EXTRA_PKGS[@]}" | { grep -v -x -F "$APP_PKG" || true; } | sort -u | paste -sd: -)
ARGS=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" -I "$EXTRA_FW"
      -J "$OUT/r-new" -F "$OUT/resources.ap_")
if [ -d "$OUT/app-res" ]; then ARGS+=(-S "$OUT/app-res"); fi
for d in "${RES_DIRS[@]}"; do ARGS+=(-S "$d"); done
if [ -d "$APP_ASSETS" ]; then ARGS+=(-A "$APP_ASSETS"); fi
for d in "${ASSET_DIRS[@]}"; do ARGS+=(-A "$d"); done
if [ -n "$EXTRA" ]; then ARGS+=(--extra-packages "$EXTRA"); fi

rm -rf "$OUT/r-new"
mkdir -p "$OUT/r-new"
printf '%q ' aapt "${ARGS[@]}" > "$OUT/aapt-command.txt"
if ! aapt "${ARGS[@]}" > "$OUT/aapt.log" 2>&1; then
  grep -v '^ResourceType W' "$OUT/aapt.log" >&2 || true
  log "aapt failed (paths under target/android/app-res are copies of src/main/res); command: $OUT/aapt-command.txt"
  exit 1
fi

# 5. Replace R.java files only when their content changed (keeps javac's up-to-date check useful).
mkdir -p "$GEN"
(cd "$OUT/r-new" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$OUT/r-new/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$OUT/r-new/$f" "$GEN/$f"; fi
done
(cd "$GEN" && find . -name R.java) | while read -r f; do
  if [ ! -f "$OUT/r-new/$f" ]; then rm -f "$GEN/$f"; fi
done
mv "$OUT/inputs.now" "$OUT/inputs.prev"
log "$(find "$GEN" -name R.java | wc -l) R classes, ${#RES_DIRS[@]} library res dirs -> $OUT/resources.ap_"
