#!/bin/sh
# Starts the app's backend, the local replacement for the hosted Parse service: Debian's
# PostgreSQL (started when it is not running), its role and database, then Parse Server on
# http://127.0.0.1:1337/parse. Runs in the foreground; stop it with Ctrl-C or kill.
set -e
cd "$(dirname "$0")"
if ! pg_isready -q -h 127.0.0.1; then
	pg_ctlcluster $(pg_lsclusters -h | awk 'NR==1 {print $1, $2}') start
	for i in $(seq 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done
fi
psql_do() { su postgres -c "psql -qtAc \"$1\""; }
[ "$(psql_do "SELECT 1 FROM pg_roles WHERE rolname='ilife'")" = 1 ] || psql_do "CREATE ROLE ilife LOGIN PASSWORD 'ilife'"
[ "$(psql_do "SELECT 1 FROM pg_database WHERE datname='ilife'")" = 1 ] || psql_do "CREATE DATABASE ilife OWNER ilife"
[ -d node_modules ] || npm ci --no-audit --no-fund
exec node index.js
