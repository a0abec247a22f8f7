#!/bin/bash
# Stops the backend stand-in started by start.sh (by the PID it wrote).
cd "$(dirname "$0")/../.." || exit 1
[ -f target/stub/server.pid ] && kill "$(cat target/stub/server.pid)" && rm -f target/stub/server.pid
