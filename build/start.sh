#!/usr/bin/env bash
# Starts the app under Robolectric (the host of an Android app here) from its launcher activity
# and prints each screen it reaches; the server stand-in is started when not running.
set -u
cd "$(dirname "$0")/.."
bash stubs/server/run.sh start || exit 1
mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true; rc=$?
bash stubs/server/run.sh stop
exit $rc
