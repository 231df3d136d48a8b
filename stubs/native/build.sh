#!/bin/sh
# Builds the stand-ins for the native libraries MiniServer loads (no build of them is served) with
# this machine's gcc, so they load on Arm and x86 alike: OUTDIR/libminiTrafficServer.so from
# miniserver_jni.c, and two empty libraries, OUTDIR/libvideo-android.so (video-android) and
# OUTDIR/assets/libcurl.so.5 (libcurl: an app asset, which MiniServer copies out with
# Utils.copyFile and loads), whose code nothing calls. Usage: build.sh OUTDIR
set -e
out=${1:?usage: build.sh OUTDIR}
src=$(dirname "$0")
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$out/assets"
cc() { gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" "$@"; }
cc -o "$out/libminiTrafficServer.so" "$src/miniserver_jni.c"
# the empty ones without start files: nothing of theirs runs at load or exit (libcurl.so.5 is loaded again from each
# new files folder, in every test)
cc -nostartfiles -o "$out/libvideo-android.so" -x c /dev/null
cc -nostartfiles -o "$out/assets/libcurl.so.5" -x c /dev/null
