#!/usr/bin/env python3
"""Stand-ins for the outside services the programs talk to, each on loopback on the port that the
program's setting names (src/main/res/values/strings.xml). Not the real services: small working
replacements that keep what they receive and answer from their own data.

    python3 stubs/servers.py [name ...]      # all of them when none is named

iwa: the IWA event collector (port 8091). POST to any path is kept; GET /events lists what was
     kept, in order; DELETE /events forgets it.
"""
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


class Service(BaseHTTPRequestHandler):
    """Routes each request to the service's answer(method, path, query, body) -> (code, value)."""

    def log_message(self, format, *args):
        pass

    def handle_any(self, method):
        url = urlparse(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            body = json.loads(raw) if raw else None
        except ValueError:
            body = raw.decode("utf-8", "replace")
        query = {key: values[-1] for key, values in parse_qs(url.query).items()}
        with self.server.lock:
            code, value = self.answer(method, url.path, query, body)
        data = json.dumps(value, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_DELETE(self):
        self.handle_any("DELETE")


class IwaCollector(Service):
    port = 8091
    events = []

    def answer(self, method, path, query, body):
        if path == "/events" and method == "GET":
            return 200, IwaCollector.events
        if path == "/events" and method == "DELETE":
            IwaCollector.events.clear()
            return 200, {"cleared": True}
        if method == "POST":
            IwaCollector.events.append({"path": path, "body": body})
            return 200, {"received": len(IwaCollector.events)}
        return 404, {"error": "not found"}


SERVICES = {"iwa": IwaCollector}


def main(names):
    servers = []
    for name in names or SERVICES:
        service = SERVICES[name]
        server = ThreadingHTTPServer(("127.0.0.1", service.port), service)
        server.lock = threading.Lock()
        servers.append(server)
        threading.Thread(target=server.serve_forever, daemon=True).start()
        print("%s on http://127.0.0.1:%d" % (name, service.port), flush=True)
    threading.Event().wait()


if __name__ == "__main__":
    main(sys.argv[1:])
