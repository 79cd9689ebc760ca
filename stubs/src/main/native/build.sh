#!/bin/bash
# Builds the stand-in of the native library fsdk (fsdk.c beside this file) into OUTDIR/libfsdk.so.
# Usage: build.sh OUTDIR
set -e
OUT=$1
HERE=$(cd "$(dirname "$0")" && pwd)
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
if ! command -v gcc >/dev/null; then
  echo "no gcc: libfsdk.so not built (FastProxy will not initialise)" >&2
  exit 0
fi
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" "$HERE/fsdk.c" -o "$OUT/libfsdk.so"
