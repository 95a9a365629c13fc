#!/usr/bin/env python3
"""Stand-in for the OpenWeatherMap server (API 2.5) that the weather library calls: current weather
(/data/2.5/weather) and the daily forecast (/data/2.5/forecast/daily) for coordinates, in the JSON
form the library parses. Each answer is computed from the request (lat, lon, units, cnt) and the
readings of the nearest place in places.json; no place within 1000 km answers 404, as an unknown
city does. The app reaches it as its HTTP proxy: python3 server.py PORT"""
import json
import math
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PLACES = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "places.json")))


def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


def nearest(lat, lon):
    place = min(PLACES, key=lambda p: distance_km(lat, lon, p["lat"], p["lon"]))
    return place if distance_km(lat, lon, place["lat"], place["lon"]) <= 1000 else None


def converter(units):
    """Readings are metric (Celsius, m/s); imperial answers in Fahrenheit and miles per hour."""
    if units == "imperial":
        return (lambda c: round(c * 9 / 5 + 32, 2)), (lambda ms: round(ms * 2.23694, 2))
    return (lambda c: c), (lambda ms: ms)


def condition(reading):
    return [{"id": reading["id"], "main": reading["main"], "description": reading["description"], "icon": reading["icon"]}]


def midnight_utc():
    return int(time.time()) // 86400 * 86400


def current(place, temp, speed):
    now = place["now"]
    # the sun rises about six hours after local midnight, local time following the longitude
    sunrise = midnight_utc() + int((6 - place["lon"] / 15) * 3600)
    answer = {
        "coord": {"lat": place["lat"], "lon": place["lon"]},
        "sys": {"country": place["country"], "sunrise": sunrise, "sunset": sunrise + 12 * 3600},
        "name": place["name"], "dt": int(time.time()),
        "weather": condition(now),
        "main": {"temp": temp(now["temp"]), "temp_min": temp(now["min"]), "temp_max": temp(now["max"]),
                 "humidity": now["humidity"], "pressure": now["pressure"]},
        "wind": {"speed": speed(now["wind"]), "deg": now["deg"]},
        "clouds": {"all": now["clouds"]},
    }
    for kind in ("rain", "snow"):
        if kind in now:
            answer[kind] = {"3h": now[kind]}
    return answer


def daily(place, temp, speed, days):
    forecast = []
    for i, day in enumerate(place["days"][:days]):
        low, high = day["min"], day["max"]
        entry = {
            "dt": midnight_utc() + i * 86400 + 12 * 3600,
            "temp": {"day": temp((low + high) / 2), "min": temp(low), "max": temp(high), "night": temp(low),
                     "eve": temp(low + (high - low) * 0.6), "morn": temp(low + (high - low) * 0.2)},
            "pressure": day["pressure"], "humidity": day["humidity"], "weather": condition(day),
            "speed": speed(day["wind"]), "deg": day["deg"], "clouds": day["clouds"],
        }
        for kind in ("rain", "snow"):
            if kind in day:
                entry[kind] = {"3h": day[kind]}
        forecast.append(entry)
    city = {"name": place["name"], "coord": {"lat": place["lat"], "lon": place["lon"]}, "country": place["country"],
            "population": place["population"]}
    return {"city": city, "cnt": len(forecast), "list": forecast}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        try:
            place = nearest(float(query["lat"]), float(query["lon"]))
        except (KeyError, ValueError):
            return self.answer(400, {"cod": "400", "message": "lat and lon are required"})
        if place is None:
            return self.answer(404, {"cod": "404", "message": "city not found"})
        temp, speed = converter(query.get("units", "standard"))
        if url.path.endswith("/data/2.5/weather"):
            return self.answer(200, current(place, temp, speed))
        if url.path.endswith("/data/2.5/forecast/daily"):
            return self.answer(200, daily(place, temp, speed, int(query.get("cnt", "7"))))
        return self.answer(404, {"cod": "404", "message": "not found"})

    def answer(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
