#!/usr/bin/env bash
# Builds everything and runs all tests inside the launched IDE, on a fresh workspace.
# Prints the runner's "N passed, N failed" and exits non-zero when a test fails.
set -uo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
cd "$HERE"
mvn -B -q package || exit 1
WS=$(mktemp -d)
TESTS=1 timeout 1800 ./run.sh "$WS" 2>&1 | tee target/test.log
rc=${PIPESTATUS[0]}
grep -qE '^[0-9]+ passed, 0 failed' target/test.log || rc=1
rm -rf "$WS"
exit $rc
