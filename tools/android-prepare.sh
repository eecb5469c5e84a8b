#!/usr/bin/env bash
# Prepares an Android (support library) app for a plain-Maven javac + Robolectric build.
#
# Called by exec-maven-plugin in the generate-sources phase, after
# maven-dependency-plugin:build-classpath has written two lists of .aar files
# (in Maven class-path order, i.e. a library comes before its own dependencies):
#   target/android/aars-main.txt  - compile/runtime AARs
#   target/android/aars-test.txt  - test-only AARs (androidx.test:monitor, ...)
#
# It then
#   1. unzips every AAR into target/android/exploded/NN-name/
#   2. extracts each AAR's classes.jar (and libs/*.jar) into target/classes
#      (main) or target/test-classes (test), so javac and surefire see them
#   3. runs aapt once over the app res + every AAR res (app first = app wins),
#      writing R.java for the app package and for every library package
#      (--extra-packages) into target/generated-sources/r, and the compiled
#      resource table + binary manifest into target/android/resources.ap_
#
# Usage: android-prepare.sh <basedir> <builddir> <app-package>
# Env:   AAPT (default: aapt), ANDROID_FRAMEWORK_RES (default: Debian's framework-res.apk)
# Needs: bash, unzip, aapt + android-framework-res (Debian: apt-get install -y aapt android-framework-res unzip)
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?builddir}
APP_PACKAGE=${3:?app package}

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
ANDROID_DIR="$BUILD/android"
EXPLODED="$ANDROID_DIR/exploded"
GEN_R="$BUILD/generated-sources/r"
CLASSES="$BUILD/classes"
TEST_CLASSES="$BUILD/test-classes"

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

GEN_R_TMP="$ANDROID_DIR/r-tmp"
rm -rf "$EXPLODED" "$GEN_R_TMP" "$ANDROID_DIR/resources.ap_"
# aapt does not create the -J directory itself
mkdir -p "$EXPLODED" "$GEN_R" "$GEN_R_TMP" "$CLASSES" "$TEST_CLASSES"

# build-classpath writes ONE line without a trailing newline, entries separated
# by ':' (path.separator). Add the newline, or `while read` drops the last entry.
read_list() {
    local f="$ANDROID_DIR/$1"
    [ -s "$f" ] || return 0
    { tr ':' '\n' < "$f"; echo; } | sed '/^$/d'
}

manifest_package() {
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}

# Extract a jar's classes into a class directory (no META-INF, which would
# otherwise clash between jars).
extract_jar() {
    # support-v4 28.0.0 is an umbrella AAR: its classes.jar holds nothing but META-INF
    unzip -Z1 "$1" 2>/dev/null | grep -v "^META-INF/" >/dev/null || return 0
    if unzip -Z1 "$1" | grep "^META-INF/" >/dev/null; then
        unzip -qq -o "$1" -x 'META-INF/*' -d "$2"
    else
        unzip -qq -o "$1" -d "$2"
    fi
}

res_args=(-S "$APP_RES")
packages=()
n=0

explode() {  # <aar> <classes-dir> <use-res: yes|no>
    local aar=$1 dest=$2 use_res=$3
    n=$((n + 1))
    # number prefix: android.arch.core:runtime and android.arch.lifecycle:runtime
    # are both "runtime-1.1.1.aar"
    local dir
    dir="$EXPLODED/$(printf '%02d' "$n")-$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        extract_jar "$dir/classes.jar" "$dest"
    fi
    for j in "$dir"/libs/*.jar; do   # jars bundled inside the AAR, if any
        if [ -f "$j" ]; then
            extract_jar "$j" "$dest"
        fi
    done
    if [ "$use_res" = yes ]; then
        if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
            res_args+=(-S "$dir/res")
        fi
        local pkg
        pkg=$(manifest_package "$dir/AndroidManifest.xml")
        if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
            packages+=("$pkg")
        fi
    fi
}

while IFS= read -r aar; do explode "$aar" "$CLASSES" yes; done < <(read_list aars-main.txt)
# Test-only AARs: classes only (their resources are not part of the app).
while IFS= read -r aar; do explode "$aar" "$TEST_CLASSES" no; done < <(read_list aars-test.txt)

# de-duplicate, keep order (vector-drawable and animated-vector-drawable share a package)
extra=$(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)

echo "android-prepare: $n AARs unpacked, $(( ${#res_args[@]} / 2 )) res dirs (app first)"

"$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" \
    "${res_args[@]}" \
    -I "$FRAMEWORK_RES" \
    -J "$GEN_R_TMP" \
    -F "$ANDROID_DIR/resources.ap_" \
    ${extra:+--extra-packages "$extra"}

# Only touch R.java files whose content changed, so that an unchanged build
# does not make maven-compiler-plugin recompile everything.
(cd "$GEN_R_TMP" && find . -name '*.java') | while IFS= read -r f; do
    if ! cmp -s "$GEN_R_TMP/$f" "$GEN_R/$f"; then
        mkdir -p "$(dirname "$GEN_R/$f")"
        cp "$GEN_R_TMP/$f" "$GEN_R/$f"
    fi
done
(cd "$GEN_R" && find . -name '*.java') | while IFS= read -r f; do
    [ -f "$GEN_R_TMP/$f" ] || rm -f "$GEN_R/$f"
done
rm -rf "$GEN_R_TMP"

echo "android-prepare: wrote $ANDROID_DIR/resources.ap_ and R.java for $APP_PACKAGE + $(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | wc -l) library packages"
