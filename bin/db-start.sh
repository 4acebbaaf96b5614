#!/usr/bin/env bash
# Starts the local PostgreSQL server (installs it when absent), makes role and database pin
# (password pin) and loads the schema. JDBC URL: jdbc:postgresql://localhost/pin?stringtype=unspecified
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v pg_ctlcluster >/dev/null || [ -z "$(pg_lsclusters -h 2>/dev/null)" ]; then
    apt-get update -q && apt-get install -y -q postgresql
fi
cluster=$(pg_lsclusters -h | head -n 1 | awk '{print $1" "$2}')
pg_ctlcluster $cluster start >/dev/null 2>&1 || true
until pg_isready -q -h localhost; do sleep 1; done
psql_admin() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtA -c \"$1\""; }
[ "$(psql_admin "select 1 from pg_roles where rolname='pin'")" = 1 ] || psql_admin "create role pin login password 'pin'"
[ "$(psql_admin "select 1 from pg_database where datname='pin'")" = 1 ] || psql_admin "create database pin owner pin"
PGOPTIONS="-c client_min_messages=warning" PGPASSWORD=pin psql -v ON_ERROR_STOP=1 -q -h localhost -U pin -d pin -f src/main/sql/schema.sql
