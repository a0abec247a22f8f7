#!/usr/bin/env bash
# Starts the app: launches Main under Robolectric (the host here) against the backend stand-in and
# prints what Main shows.
cd "$(dirname "$0")/.." || exit 1
exec bash scripts/test.sh -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false
