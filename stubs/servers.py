#!/usr/bin/env python3
"""Stand-ins for the outside services the programs talk to, each on loopback on the port that the
program's setting names (src/main/res/values/strings.xml). Not the real services: small working
replacements that keep what they receive and answer from their own data.

    python3 stubs/servers.py [name ...]      # all of them when none is named

weather: the weather API (port 8090), from the cities of weather_cities.json: /data/2.5/weather
     (current), /data/2.5/forecast (3-hourly) and /data/2.5/forecast/daily (16 days) by lat and lon
     (the nearest city) or by q (a city's name, "Name,CC" too), and /data/2.5/find?q= (cities whose
     name starts so), in the units (metric or imperial) and the language (pl or en) asked.
     POST /outage?on=true makes it answer 503 until ?on=false.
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
import math
import os
import time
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
            data = json.dumps(value, ensure_ascii=False, separators=(",", ":")).encode("utf-8")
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


CONDITIONS = {
    200: ("Thunderstorm", "burza z piorunami", "thunderstorm"), 500: ("Rain", "słaby deszcz", "light rain"),
    501: ("Rain", "umiarkowany deszcz", "moderate rain"), 600: ("Snow", "słaby śnieg", "light snow"),
    601: ("Snow", "śnieg", "snow"), 701: ("Mist", "zamglenia", "mist"), 800: ("Clear", "bezchmurnie", "clear sky"),
    801: ("Clouds", "lekkie zachmurzenie", "few clouds"), 802: ("Clouds", "rozproszone chmury", "scattered clouds"),
    803: ("Clouds", "zachmurzenie duże", "broken clouds"),
}
ORDER = sorted(CONDITIONS)


class WeatherApi(Service):
    port = 8090
    outage = False
    cities = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "weather_cities.json"), encoding="utf-8"))

    @staticmethod
    def key(name):
        return name.lower().split(",")[0].strip()

    def city(self, query):
        if "q" in query:
            wanted = self.key(query["q"])
            return next((c for c in self.cities if wanted in (self.key(c["pl"]), self.key(c["en"]))), None)
        lat, lon = float(query.get("lat", 0)), float(query.get("lon", 0))
        return min(self.cities, key=lambda c: (c["lat"] - lat) ** 2 + (c["lon"] - lon) ** 2)

    @staticmethod
    def weather(city, step, when, query):
        """The same city, step and units always give the same weather."""
        index = WeatherApi.cities.index(city)
        shift = int(step / 8 + index) % 3
        code = ORDER[(ORDER.index(city["condition"]) + shift) % len(ORDER)]
        celsius = city["temp"] + 4 * math.sin(step / 3.0 + index) - (3 if time.gmtime(when).tm_hour < 6 else 0)
        imperial = query.get("units") == "imperial"
        main, pl, en = CONDITIONS[code]
        night = time.localtime(when).tm_hour >= 23 or time.localtime(when).tm_hour <= 7
        return {
            "temp": round(celsius * 9 / 5 + 32 if imperial else celsius, 1),
            "wind": round((3 + (step + index) % 5) * (2.237 if imperial else 1), 1),
            "pressure": 1000 + (step * 3 + index * 7) % 30,
            "humidity": 50 + (step * 7 + index * 3) % 45,
            "clouds": (step * 13 + index * 11) % 100,
            "rain": round(((step + index) % 4) * 0.4, 1) if 500 <= code < 600 or code == 200 else None,
            "snow": round(((step + index) % 3) * 0.5, 1) if 600 <= code < 700 else None,
            "weather": [{"id": code, "main": main, "description": pl if query.get("lang") == "pl" else en,
                         "icon": "%d%s" % (code, "n" if night else "d")}],
        }

    def slot(self, city, step, when, query):
        w = self.weather(city, step, when, query)
        item = {"dt": when, "main": {"temp": w["temp"], "pressure": w["pressure"], "humidity": w["humidity"],
                                     "temp_min": round(w["temp"] - 2, 1), "temp_max": round(w["temp"] + 2, 1)},
                "weather": w["weather"], "wind": {"speed": w["wind"], "deg": (step * 40) % 360},
                "clouds": {"all": w["clouds"]}}
        for kind in ("rain", "snow"):
            if w[kind] is not None:
                item[kind] = {"3h": w[kind]}
        return item

    def answer(self, method, path, query, body):
        now = int(time.time())
        if path == "/outage":
            WeatherApi.outage = query.get("on") == "true"
            return 200, {"outage": WeatherApi.outage}
        if WeatherApi.outage:
            return 503, {"cod": "503", "message": "outage"}
        if path == "/data/2.5/find":
            wanted = self.key(query.get("q", ""))
            found = [c for c in self.cities if wanted and (self.key(c["pl"]).startswith(wanted) or self.key(c["en"]).startswith(wanted))]
            return 200, {"cod": "200", "count": len(found), "list": [
                {"name": c["pl"] if query.get("lang") == "pl" else c["en"], "local_names": {"en": c["en"], "pl": c["pl"]},
                 "coord": {"lat": c["lat"], "lon": c["lon"]}, "sys": {"country": c["country"]}} for c in found]}
        city = self.city(query)
        if city is None:
            return 404, {"cod": "404", "message": "city not found"}
        about = {"name": city["pl"] if query.get("lang") == "pl" else city["en"], "country": city["country"],
                 "coord": {"lat": city["lat"], "lon": city["lon"]}}
        if path == "/data/2.5/weather":
            current = self.slot(city, 0, now, query)
            current.update({"coord": about["coord"], "name": about["name"], "cod": 200})
            return 200, current
        if path == "/data/2.5/forecast":
            start = now - now % 10800 + 10800
            items = []
            for step in range(40):
                item = self.slot(city, step + 1, start + step * 10800, query)
                item["dt_txt"] = time.strftime("%Y-%m-%d %H:%M:%S", time.gmtime(start + step * 10800))
                items.append(item)
            return 200, {"cod": "200", "cnt": len(items), "list": items, "city": about}
        if path == "/data/2.5/forecast/daily":
            noon = now - now % 86400 + 43200
            days = []
            for day in range(int(query.get("cnt", 16))):
                w = self.weather(city, day * 8, noon + day * 86400, query)
                w["weather"][0]["icon"] = w["weather"][0]["icon"][:-1] + "d"
                entry = {"dt": noon + day * 86400, "temp": {"day": w["temp"], "min": round(w["temp"] - 4, 1),
                         "max": round(w["temp"] + 3, 1), "night": round(w["temp"] - 5, 1)}, "pressure": w["pressure"],
                         "humidity": w["humidity"], "weather": w["weather"], "speed": w["wind"], "clouds": w["clouds"]}
                for kind in ("rain", "snow"):
                    if w[kind] is not None:
                        entry[kind] = w[kind]
                days.append(entry)
            return 200, {"cod": "200", "cnt": len(days), "city": about, "list": days}
        return 404, {"cod": "404", "message": "not found"}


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


SERVICES = {"weather": WeatherApi, "iwa": IwaCollector, "smartpush": SmartPushServer, "mobeacon": MobeaconServer}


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
