#!/usr/bin/env bash
# Builds the app from a clean checkout and runs its tests, against the local backend
# (stubs/parse-server), which is started for the run when it is not running already.
set -euo pipefail
cd "$(dirname "$0")"
. stubs/parse-server/up.sh
mvn -B test "$@"
