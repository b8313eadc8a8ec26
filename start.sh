#!/usr/bin/env bash
# Starts the app as Android would, under Robolectric, on what the local backend holds: the
# application class, then the launcher SplashActivity, whose timer opens MainActivity. Prints the
# texts of the screen it reaches and writes its screenshot to target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
. stubs/parse-server/up.sh
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtest.output.redirect=false
