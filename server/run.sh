#!/bin/bash
# Usage: server/run.sh CMD...
# Starts PostgreSQL and parse-server (empty database, seeded from seed.json), runs CMD from the
# project root, stops everything and exits with CMD's status.
set -euo pipefail

SERVER_DIR=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$SERVER_DIR")
[ $# -gt 0 ] || { echo "usage: $0 CMD..." >&2; exit 2; }

TMP=$(mktemp -d)
DATA="$TMP/data"
NODE_PID=
PG_PID=

cleanup() {
  if [ -n "$NODE_PID" ]; then
    kill "$NODE_PID" 2>/dev/null || true
    wait "$NODE_PID" 2>/dev/null || true
  fi
  if [ -z "$PG_PID" ] && [ -f "$DATA/postmaster.pid" ]; then
    PG_PID=$(head -n 1 "$DATA/postmaster.pid")
  fi
  if [ -n "$PG_PID" ]; then
    kill -INT "$PG_PID" 2>/dev/null || true
    for _ in $(seq 100); do kill -0 "$PG_PID" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -rf "$TMP"
}
trap cleanup EXIT
trap 'exit 130' INT TERM

# 1. PostgreSQL on 127.0.0.1:5433 with a data folder under $TMP.
ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1 || apt-get install -y postgresql >&2
PGBIN=$(dirname "$(ls /usr/lib/postgresql/*/bin/initdb | sort -V | tail -n 1)")
PG_PASSWORD=$(od -An -N16 -tx1 /dev/urandom | tr -d ' \n')
PARSE_PASSWORD=$(od -An -N16 -tx1 /dev/urandom | tr -d ' \n')
mkdir "$DATA"
echo "$PG_PASSWORD" > "$TMP/pwfile"
chown -R postgres "$TMP"
cd "$TMP"
runuser -u postgres -- "$PGBIN/initdb" -D "$DATA" -U postgres --auth=scram-sha-256 \
  --pwfile="$TMP/pwfile" >"$TMP/initdb.log" 2>&1 || { cat "$TMP/initdb.log" >&2; exit 1; }
runuser -u postgres -- "$PGBIN/pg_ctl" -D "$DATA" -l "$TMP/postgres.log" -w \
  -o "-p 5433 -c listen_addresses=127.0.0.1 -c unix_socket_directories=$TMP" start >/dev/null \
  || { cat "$TMP/postgres.log" >&2; exit 1; }
PG_PID=$(head -n 1 "$DATA/postmaster.pid")
PGPASSWORD="$PG_PASSWORD" "$PGBIN/psql" -q -h 127.0.0.1 -p 5433 -U postgres -d postgres -v ON_ERROR_STOP=1 \
  -c "CREATE ROLE parse LOGIN PASSWORD '$PARSE_PASSWORD'" -c "CREATE DATABASE parse OWNER parse"

# 2. Node packages.
cd "$SERVER_DIR"
if [ ! -d node_modules ] || [ package-lock.json -nt node_modules/.package-lock.json ]; then
  npm ci --no-audit --no-fund >&2
fi

# 3. parse-server, then the seed rows.
export PARSE_MASTER_KEY=$(od -An -N16 -tx1 /dev/urandom | tr -d ' \n')
export PARSE_DATABASE_URI="postgres://parse:$PARSE_PASSWORD@127.0.0.1:5433/parse"
node "$SERVER_DIR/index.js" >"$TMP/parse-server.log" 2>&1 &
NODE_PID=$!
for _ in $(seq 300); do
  curl -s http://127.0.0.1:1337/parse/health 2>/dev/null | grep -q '"status":"ok"' && break
  kill -0 "$NODE_PID" 2>/dev/null || break
  sleep 0.2
done
if ! curl -s http://127.0.0.1:1337/parse/health | grep -q '"status":"ok"'; then
  echo "parse-server did not start:" >&2
  cat "$TMP/parse-server.log" >&2
  exit 1
fi
node "$SERVER_DIR/seed.js"

# 4. CMD from the project root.
cd "$ROOT"
set +e
"$@"
STATUS=$?
set -e
exit "$STATUS"
