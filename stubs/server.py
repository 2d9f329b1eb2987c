#!/usr/bin/env python3
"""Stub servers for this project's libraries, on 127.0.0.1 (Python 3 standard library only).

Stand-ins for servers that cannot be had here, written from the libraries' calls alone:
  /mall/...   the shop's server (MallLibConfig.setServer("http://127.0.0.1:PORT/mall/"))
  /wsq/...    the community server, in memory (WsqConfig.setServer("http://127.0.0.1:PORT/wsq/",
              "http://127.0.0.1:PORT/wsq/img"))
  /xg/...     the XG push service's single-account push (XingeApp.PUSH_SINGLE_ACCOUNT_URL =
              "http://127.0.0.1:PORT/xg/v2/push/single_account"); GET /xg/sent lists what it was sent
  /appswall/  the apps-wall server: GET /appswall/apps (AppsWallUtils.URL =
              "http://127.0.0.1:PORT/appswall/apps")

Start: python3 stubs/server.py [PORT]   (default 18080; 0 picks a free port).
The first line printed is "listening on PORT".
"""
import itertools
import json
import os
import sys
import threading
import time
import uuid
from email.parser import BytesParser
from email.policy import default as email_policy
from urllib.parse import parse_qsl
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


# ---- the community, in memory ----
LOCK = threading.Lock()
USERS = {}      # id -> user: account, pwd, nickname, avatar, gendar, age
TOKENS = {}     # token -> user id
TOPICS = []     # newest last: id, user_id, content, images, create, likes, favorites, replies
IMAGES = {}     # name -> (content type, bytes)
UNSEEN = {}     # user id -> {"liked": set of topic ids, "replied": set of topic ids}
IDS = itertools.count(1)
TOPIC_IDS = itertools.count(1)


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def user_info(uid):
    u = USERS[uid]
    return {k: u[k] for k in ("id", "nickname", "avatar", "gendar", "age")}


def session(uid, token=None):
    unseen = UNSEEN.setdefault(uid, {"liked": set(), "replied": set()})
    answer = {"liked": sorted(unseen["liked"]), "replied": sorted(unseen["replied"])}
    if token:
        answer["token"] = token
    return answer


def topic_view(t):
    return {"id": str(t["id"]), "content": t["content"], "images": t["images"], "create": t["create"],
            "user_info": user_info(t["user_id"]), "reply_count": len(t["replies"]), "like_count": len(t["likes"])}


def find_topic(req):
    for t in TOPICS:
        if t["id"] == int(req["topic_id"]):
            return t
    raise KeyError("no topic %s" % req["topic_id"])


def login_answer(uid):
    token = uuid.uuid4().hex
    TOKENS[token] = uid
    return ok(user_info(uid), session=session(uid, token))


def set_profile(u, req):
    for key in ("nickname", "avatar"):
        if key in req:
            u[key] = req[key]
    for key in ("gendar", "age"):
        if key in req:
            u[key] = int(req[key])


def by_account(account):
    return next((u for u in USERS.values() if u["account"] == account), None)


def wsq_user(req, handler):
    action = req.get("action")
    if action == "register":
        if not req.get("account") or not req.get("pwd"):
            return fail("account and pwd are required")
        if by_account(req["account"]):
            return fail("该手机号已注册", -2)
        uid = str(next(IDS))
        USERS[uid] = {"id": uid, "account": req["account"], "pwd": req["pwd"], "nickname": "", "avatar": "",
                      "gendar": 0, "age": 0}
        return ok()
    if action in ("login", "forcelogin"):
        u = by_account(req.get("account"))
        if u is None and action == "forcelogin":
            wsq_user(dict(req, action="register"), handler)
            u = by_account(req["account"])
            set_profile(u, req)
        if u is None:
            return fail("账号不存在", -3)
        if u["pwd"] != req.get("pwd"):
            return fail("密码错误", -3)
        return login_answer(u["id"])
    if action == "get":
        if req.get("user_id") not in USERS:
            return fail("no such user", -4)
        return ok(user_info(req["user_id"]))
    uid = caller(req)
    if action == "modify":
        set_profile(USERS[uid], req)
        return ok(user_info(uid), session=session(uid))
    return fail("unknown action %s" % action)


class NotLoggedIn(Exception):
    pass


def caller(req):
    uid = TOKENS.get(req.get("token"))
    if uid is None:
        raise NotLoggedIn()
    return uid


def topics_answer(topics, req, uid=None):
    page = paged(sorted(topics, key=lambda t: -t["id"]), req)
    return ok({"topics": [topic_view(t) for t in page]}, **({"session": session(uid)} if uid else {}))


def wsq_topic(req, handler):
    action = req.get("action")
    if action == "list":
        topics = [t for t in TOPICS if ("user_id" not in req or t["user_id"] == req["user_id"])
                  and t["content"].startswith(req.get("hint_subject", ""))]
        return topics_answer(topics, req, TOKENS.get(req.get("token")))
    if action == "replys":
        replies = paged(find_topic(req)["replies"], req)
        return ok({"replys": [{"content": r["content"], "create": r["create"], "user_info": user_info(r["user_id"])}
                              for r in replies]})
    if action == "likes":
        return ok({"likes": [{"user_info": user_info(uid)} for uid in paged(find_topic(req)["likes"], req)]})
    uid = caller(req)
    if action == "post":
        if not req.get("content") and not req.get("images"):
            return fail("content or images are required")
        TOPICS.append({"id": next(TOPIC_IDS), "user_id": uid, "content": req.get("content", ""),
                       "images": req.get("images", ""), "create": now(), "likes": [], "favorites": [],
                       "replies": []})
        return ok(session=session(uid))
    if action in ("liked", "replied"):
        unseen = session(uid)[action]
        UNSEEN[uid][action] = set()
        return topics_answer([t for t in TOPICS if t["id"] in unseen], {}, uid)
    if action in ("my_topics", "my_replys", "my_likes", "favorites"):
        test = {"my_topics": lambda t: t["user_id"] == uid,
                "my_replys": lambda t: any(r["user_id"] == uid for r in t["replies"]),
                "my_likes": lambda t: uid in t["likes"],
                "favorites": lambda t: uid in t["favorites"]}[action]
        return topics_answer([t for t in TOPICS if test(t)], req, uid)
    t = find_topic(req)
    if action == "reply":
        if not req.get("content"):
            return fail("content is required")
        t["replies"].append({"user_id": uid, "content": req["content"], "create": now(),
                             "to_user_id": req.get("to_user_id")})
        if t["user_id"] != uid:
            session(t["user_id"])
            UNSEEN[t["user_id"]]["replied"].add(t["id"])
    elif action in ("like", "favorite"):
        people = t["likes" if action == "like" else "favorites"]
        if uid not in people:
            people.append(uid)
            if action == "like" and t["user_id"] != uid:
                session(t["user_id"])
                UNSEEN[t["user_id"]]["liked"].add(t["id"])
    elif action in ("unlike", "unfavorite"):
        people = t["likes" if action == "unlike" else "favorites"]
        if uid in people:
            people.remove(uid)
    else:
        return fail("unknown action %s" % action)
    return ok(session=session(uid))


def wsq_uploadimg(req, handler):
    name, ctype, data = req.get("img", (None, None, None))
    if not data:
        return fail("img is required")
    stored = uuid.uuid4().hex + os.path.splitext(name or "")[1]
    IMAGES[stored] = (ctype or "application/octet-stream", data)
    return ok(stored)


# ---- the push service: keeps what it was sent ----
SENT = []


def xg_single_account(req, handler):
    missing = [k for k in ("access_id", "timestamp", "account", "message", "sign") if not req.get(k)]
    if missing:
        return {"ret_code": -1, "err_msg": "missing " + ",".join(missing)}
    SENT.append(req)
    return {"ret_code": 0, "err_msg": "", "result": {}}


ROUTES = {
    "/mall/category": mall_category,
    "/mall/good": mall_good,
    "/wsq/user": wsq_user,
    "/wsq/topic": wsq_topic,
    "/wsq/uploadimg": wsq_uploadimg,
    "/xg/v2/push/single_account": xg_single_account,
}


def read_form(ctype, body):
    if ctype.startswith("application/x-www-form-urlencoded"):
        return dict(parse_qsl(body.decode("utf-8")))
    if ctype.startswith("multipart/"):
        msg = BytesParser(policy=email_policy).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        form = {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            form[name] = (part.get_filename(), part.get_content_type(), part.get_payload(decode=True))
        return form
    return json.loads(body or b"{}")


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path.startswith("/wsq/img/") and self.path[9:] in IMAGES:
            ctype, data = IMAGES[self.path[9:]]
            return self.send(200, data, ctype)
        if self.path == "/xg/sent":
            return self.send(200, json.dumps(SENT, ensure_ascii=False).encode("utf-8"))
        if self.path == "/appswall/apps":
            host = "http://" + self.headers.get("Host", "127.0.0.1")
            apps = [dict(a, logo=host + a["logo"]) for a in load("appswall.json")]
            return self.send(200, json.dumps(apps, ensure_ascii=False).encode("utf-8"))
        if self.path.startswith("/mall/img/") or self.path.startswith("/appswall/logo/"):
            with open(os.path.join(DATA, "good.png"), "rb") as f:
                return self.send(200, f.read(), "image/png")
        self.send(404, b"not found", "text/plain")

    def do_POST(self):
        route = ROUTES.get(self.path.split("?")[0])
        if route is None:
            return self.send(404, b"not found", "text/plain")
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            req = read_form(self.headers.get("Content-Type", ""), body)
            with LOCK:
                answer = route(req, self)
        except NotLoggedIn:
            answer = fail("请先登录", -10)
        except (ValueError, TypeError, KeyError, AttributeError) as e:
            answer = fail("bad request: %s" % e)
        self.send(200, json.dumps(answer, ensure_ascii=False).encode("utf-8"))

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 18080), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()
