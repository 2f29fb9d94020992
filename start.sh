#!/usr/bin/env bash
# Starts the app in its host (Robolectric) against the stub shop API from stubs/; run it after the
# test command. PORT picks the stub server's port on this machine (default 8090).
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8090}
java stubs/server/ShopApiServer.java "$PORT" 1 "http://127.0.0.1:$PORT/apk/app.apk" &
trap 'kill $!' EXIT
for i in $(seq 100); do (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false -Dapi.base="http://127.0.0.1:$PORT/wb/"
