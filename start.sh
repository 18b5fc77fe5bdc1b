#!/usr/bin/env bash
# Starts the app under Robolectric as Android would: the stand-in servers from stubs/, then
# MusicApplication and the launcher intent to WelcomeActivity, past the splash to the main screen,
# which is printed and, where Robolectric can draw (x86_64), saved to target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
picture=()
[ "$(uname -m)" = x86_64 ] && picture=(-Dstart.png=target/main-screen.png -Drobolectric.graphicsMode=NATIVE)
mvn -B -q test -Dtest=AppStartTest "${picture[@]}" 2>&1 | grep -E 'Main screen|Remote files|Saved|ERROR|FAIL'
