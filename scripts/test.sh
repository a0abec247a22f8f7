#!/usr/bin/env bash
# Builds the app and runs all its tests under Robolectric, with the backend stand-in running.
# Extra arguments go to Maven (e.g. -Dtest=MainTest).
cd "$(dirname "$0")/.." || exit 1
bash stubs/server/start.sh || exit 1
mvn -B test "$@"
rc=$?
bash stubs/server/stop.sh
exit $rc
