#!/usr/bin/env bash
# Builds the app and runs all tests against the server stand-in (started here when not running).
set -u
cd "$(dirname "$0")/.."
bash stubs/server/run.sh start || exit 1
mvn -B test "$@"; rc=$?
bash stubs/server/run.sh stop
exit $rc
