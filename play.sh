#!/bin/sh
# Builds the game, starts the score-server stand-in (stubs/ScoreServer.java) on this machine and
# opens the game in MicroEmulator's window, with the JVM's HTTP proxy pointing the game's score
# host at the stand-in. The window needs a display (under Xvfb: xvfb-run ./play.sh).
set -e
cd "$(dirname "$0")"
PORT="${SCORE_PORT:-8089}"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" ScoreServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" org.microemu.app.Main SecretAgent_M1
