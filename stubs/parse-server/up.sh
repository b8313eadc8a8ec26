# Sourced by test.sh and start.sh: makes sure the local backend (run.sh) answers, starting it in
# the background when it does not, and stops on exit what it started.
backend_health=http://127.0.0.1:1337/parse/health
if ! curl -sf "$backend_health" > /dev/null 2>&1; then
	backend_dir=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
	pg_isready -q -h 127.0.0.1 2>/dev/null && backend_pg_was_up=1 || backend_pg_was_up=
	"$backend_dir/run.sh" > "${BACKEND_LOG:-/tmp/i-life-parse-server.log}" 2>&1 &
	backend_pid=$!
	backend_stop() {
		kill "$backend_pid" 2>/dev/null || true
		[ -n "$backend_pg_was_up" ] || pg_ctlcluster $(pg_lsclusters -h | awk 'NR==1 {print $1, $2}') stop 2>/dev/null || true
	}
	trap backend_stop EXIT
	for i in $(seq 120); do
		curl -sf "$backend_health" > /dev/null 2>&1 && break
		kill -0 "$backend_pid" 2>/dev/null || { cat "${BACKEND_LOG:-/tmp/i-life-parse-server.log}"; exit 1; }
		sleep 1
	done
	curl -sf "$backend_health" > /dev/null || { echo "The backend did not start" >&2; exit 1; }
fi
