#!/bin/sh
# run.sh start|stop: starts the stub server (see README.md) unless something already answers on
# https://127.0.0.1:443; stops it only if this script started it.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
RUN="$DIR/target/run"
PID="$RUN/server.pid"

answers() { curl -sk -o /dev/null -m 3 https://127.0.0.1:443/; }

case "$1" in
start)
    if answers; then echo "stub server already answers on 127.0.0.1:443"; exit 0; fi
    mvn -q -f "$DIR/pom.xml" package -DskipTests
    mkdir -p "$RUN"
    echo "127.0.0.1 $(grep -v '^\s*$' "$DIR/hosts.txt" | tr '\n' ' ')" > "$RUN/hosts"
    SAN="ip:127.0.0.1$(grep -v '^\s*$' "$DIR/hosts.txt" | sed 's/^/,dns:/' | tr -d '\n')"
    rm -f "$RUN/server.p12" "$RUN/server.crt" "$RUN/truststore.jks"
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 365 -dname "CN=api.example" \
        -ext "SAN=$SAN" -keystore "$RUN/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -rfc -alias server -keystore "$RUN/server.p12" -storepass changeit -file "$RUN/server.crt"
    keytool -importcert -noprompt -alias server -file "$RUN/server.crt" -keystore "$RUN/truststore.jks" \
        -storetype JKS -storepass changeit
    nohup java -cp "$DIR/target/classes:$DIR/target/dependency/*" gdtstub.Server "$RUN/server.p12" \
        > "$RUN/server.log" 2>&1 &
    echo $! > "$PID"
    i=0
    until answers; do
        i=$((i + 1))
        if [ $i -ge 60 ] || ! kill -0 "$(cat "$PID")" 2>/dev/null; then
            echo "stub server did not start; see $RUN/server.log" >&2; exit 1
        fi
        sleep 1
    done
    echo "stub server started (pid $(cat "$PID")), log $RUN/server.log"
    ;;
stop)
    if [ -f "$PID" ]; then
        P=$(cat "$PID")
        kill "$P" 2>/dev/null || true
        i=0
        while kill -0 "$P" 2>/dev/null && [ $i -lt 10 ]; do sleep 1; i=$((i + 1)); done
        rm -f "$PID"
        echo "stub server stopped"
    else
        echo "stub server was not started by run.sh; nothing to stop"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2; exit 2
    ;;
esac
