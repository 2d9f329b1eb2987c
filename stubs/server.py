#!/usr/bin/env python3
"""Stub servers for this project's libraries, on 127.0.0.1 (Python 3 standard library only).

Stand-ins for servers that cannot be had here, written from the libraries' calls alone:
  /mall/...   the shop's server (MallLibConfig.setServer("http://127.0.0.1:PORT/mall/"))

Start: python3 stubs/server.py [PORT]   (default 18080; 0 picks a free port).
The first line printed is "listening on PORT".
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def ok(data=None, **extra):
    answer = {"code": 0, "msg": "ok"}
    if data is not None:
        answer["data"] = data
    answer.update(extra)
    return answer


def fail(msg, code=-1):
    return {"code": code, "msg": msg}


def paged(items, req):
    page, size = int(req.get("page", 1)), int(req.get("pagesize", 20))
    if page < 1 or size < 1:
        raise ValueError("page and pagesize start at 1")
    return items[(page - 1) * size:page * size]


# ---- the shop ----
MALL = load("mall.json")


def mall_category(req, handler):
    return ok({"categories": MALL["categories"]})


def mall_good(req, handler):
    if "category_id" in req:
        goods = [g for g in MALL["goods"] if g["category_id"] == int(req["category_id"])]
    elif "keyword" in req:
        goods = [g for g in MALL["goods"] if req["keyword"] in g["name"]]
    else:
        return fail("category_id or keyword is required")
    host = "http://" + handler.headers.get("Host", "127.0.0.1")
    return ok({"goods": [dict(g, img=host + g["img"]) for g in paged(goods, req)]})


ROUTES = {
    "/mall/category": mall_category,
    "/mall/good": mall_good,
}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path.startswith("/mall/img/"):
            with open(os.path.join(DATA, "good.png"), "rb") as f:
                return self.send(200, f.read(), "image/png")
        self.send(404, b"not found", "text/plain")

    def do_POST(self):
        route = ROUTES.get(self.path.split("?")[0])
        if route is None:
            return self.send(404, b"not found", "text/plain")
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            req = body if self.headers.get("Content-Type", "").startswith("multipart/") else json.loads(body or b"{}")
            answer = route(req, self)
        except (ValueError, TypeError, KeyError) as e:
            answer = fail("bad request: %s" % e)
        self.send(200, json.dumps(answer, ensure_ascii=False).encode("utf-8"))

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 18080), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()
