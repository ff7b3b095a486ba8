#!/usr/bin/env bash
# Unpacks the AAR/apklib dependencies copied by Maven, puts their classes on the class paths and
# runs Debian's aapt to make R (for the app and each library package) and target/resources.ap_.
# Usage: android-res.sh <basedir> <build dir>
set -euo pipefail
base=$1
target=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAR:-jar}

command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # archive, folder
    mkdir -p "$2"
    if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}

copy_classes() { # jar, classes folder
    local tmp
    tmp=$(mktemp -d)
    extract "$1" "$tmp"
    rm -rf "$tmp/META-INF"
    mkdir -p "$2"
    cp -r "$tmp"/. "$2"/
    rm -rf "$tmp"
}

res_dirs=()
packages=()
rm -rf "$target/aars" "$target/generated-sources/apklib"
for kind in main test; do
    [ -d "$target/aar/$kind" ] || continue
    if [ "$kind" = main ]; then classes="$target/classes"; else classes="$target/test-classes"; fi
    for f in "$target/aar/$kind"/*; do
        name=$(basename "$f"); name=${name%.*}
        dir="$target/aars/$name"
        extract "$(cd "$(dirname "$f")" && pwd)/$(basename "$f")" "$dir"
        if [[ $f == *.apklib ]]; then
            mkdir -p "$target/generated-sources/apklib"
            cp -r "$dir/src"/. "$target/generated-sources/apklib"/
        else
            [ -f "$dir/classes.jar" ] && copy_classes "$dir/classes.jar" "$classes"
            for j in "$dir"/libs/*.jar; do [ -f "$j" ] && copy_classes "$j" "$classes"; done
        fi
        [ "$kind" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
        if [ -f "$dir/AndroidManifest.xml" ]; then
            p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$p" ] && [ "$p" != com.cynovan.piece.android ] && packages+=("$p")
        fi
    done
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
cmd=("$AAPT" package -f -m --auto-add-overlay
    -M "$base/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES"
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
    -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" --extra-packages "$extra")
echo "${cmd[*]}" > "$target/aapt-command.txt"
"${cmd[@]}"
