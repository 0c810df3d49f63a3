#!/usr/bin/env python3
"""Stand-ins for the outside services the programs talk to, each on loopback on the port that the
program's setting names (src/main/res/values/strings.xml). Not the real services: small working
replacements that keep what they receive and answer from their own data.

    python3 stubs/servers.py [name ...]      # all of them when none is named

iwa: the IWA event collector (port 8091). POST to any path is kept; GET /events lists what was
     kept, in order; DELETE /events forgets it.
smartpush: the SmartPush server (port 8092). GET /push?developer_id=N answers the push that
     smartpush.json holds for N (404 when none); POST /clicks records the clicks; GET /clicks lists
     them, DELETE /clicks forgets them; POST /outage?on=true makes /clicks fail until ?on=false;
     GET /image.png is a picture for the pushes.
mobeacon: the Mobeacon server (port 8094). POST /clicks records saved clicks with their device;
     GET /clicks lists them, DELETE /clicks forgets them.
"""
import json
import os
import struct
import sys
import threading
import zlib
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
        if "x-www-form-urlencoded" in (self.headers.get("Content-Type") or ""):
            body = {key: values[-1] for key, values in parse_qs(raw.decode("utf-8")).items()}
        else:
            try:
                body = json.loads(raw) if raw else None
            except ValueError:
                body = raw.decode("utf-8", "replace")
        query = {key: values[-1] for key, values in parse_qs(url.query).items()}
        with self.server.lock:
            code, value = self.answer(method, url.path, query, body)
        kind = "application/json; charset=utf-8"
        if isinstance(value, bytes):
            data, kind = value, "image/png"
        else:
            data = json.dumps(value, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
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


def png(width, height, rgb):
    """A picture of one colour."""
    rows = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class SmartPushServer(Service):
    port = 8092
    pushes = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "smartpush.json"), encoding="utf-8"))
    clicks = []
    outage = False

    def answer(self, method, path, query, body):
        cls = SmartPushServer
        if path == "/push" and method == "GET":
            push = cls.pushes.get(query.get("developer_id", ""))
            return (200, push) if push else (404, {"error": "no push for this developer id"})
        if path == "/clicks" and method == "POST":
            if cls.outage:
                return 503, {"error": "outage"}
            cls.clicks.append(body.get("clicks"))
            return 200, {"received": len(cls.clicks)}
        if path == "/clicks" and method == "GET":
            return 200, cls.clicks
        if path == "/clicks" and method == "DELETE":
            cls.clicks.clear()
            return 200, {"cleared": True}
        if path == "/outage" and method == "POST":
            cls.outage = query.get("on") == "true"
            return 200, {"outage": cls.outage}
        if path == "/image.png":
            return 200, png(64, 64, (30, 136, 229))
        return 404, {"error": "not found"}


class MobeaconServer(Service):
    port = 8094
    clicks = []

    def answer(self, method, path, query, body):
        if path == "/clicks" and method == "POST":
            MobeaconServer.clicks.append(body)
            return 200, {"received": len(MobeaconServer.clicks)}
        if path == "/clicks" and method == "GET":
            return 200, MobeaconServer.clicks
        if path == "/clicks" and method == "DELETE":
            MobeaconServer.clicks.clear()
            return 200, {"cleared": True}
        return 404, {"error": "not found"}


SERVICES = {"iwa": IwaCollector, "smartpush": SmartPushServer, "mobeacon": MobeaconServer}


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
