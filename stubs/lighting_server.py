#!/usr/bin/env python3
"""Plain stand-in for the lighting server that the app talks to; not the real server.

It answers the app's form POSTs to /me6_api (one `action` field a request) from the objects,
plans, groups, scenarios and user in a JSON data file, keeping their state in memory.
Python 3 standard library only.

    python3 stubs/lighting_server.py PORT [DATA_FILE]

It listens on 127.0.0.1:PORT; enter 127.0.0.1:PORT as the app's local server address.
"""
import json
import secrets
import sys
import time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

GROUP_KINDS = ("groups", "dali_groups", "rgb_groups", "hcl_groups")
FOREVER = 2 ** 31 - 1


class Lighting:
    def __init__(self, data):
        self.users = data["users"]
        self.objects = data["objects"]
        self.tokens = {}  # userId -> the latest apiKey

    def plans(self):
        return [plan for obj in self.objects for plan in obj.get("plans", [])]

    def plan_groups(self, plan):
        return [group for kind in GROUP_KINDS for group in plan.get(kind, [])]

    def find_group(self, group_id):
        return next((g for p in self.plans() for g in self.plan_groups(p) if g["id"] == group_id), None)

    def find_plan(self, plan_id):
        return next((p for p in self.plans() if p["id"] == plan_id), None)

    def answer(self, form):
        action = form.get("action", "")
        if action == "login":
            return self.login(form.get("login", ""), form.get("password", ""))
        user = next((u for u in self.users if str(u["userId"]) == form.get("userId")), None)
        if user is None or self.tokens.get(user["userId"]) != form.get("apiKey"):
            return fail(101, "Signed in on another device")
        handler = ACTIONS.get(action)
        if handler is None:
            return fail(100, "Unknown action " + action)
        return handler(self, form, user)

    def login(self, login, password):
        user = next((u for u in self.users if u["login"] == login and u["password"] == password), None)
        if user is None:
            return fail(0, "Wrong login or password")
        self.tokens[user["userId"]] = secrets.token_hex(16)
        return {"answer": True, "userId": user["userId"], "accountGroupId": user["accountGroupId"],
                "apiKey": self.tokens[user["userId"]]}

    def all_objects(self, form, user):
        return {"answer": True,
                "objects": [o for o in self.objects if o["account_group_id"] == user["accountGroupId"]]}

    def group_action(self, form, user):
        group = self.find_group(to_int(form.get("groupId")))
        if group is None:
            return fail(0, "Unknown group")
        if group["state"] == "offline":
            return fail(4, "The group is offline")
        if group["state"] == "empty":
            return fail(3, "The group is empty")
        if group.get("postpone_automode_ts", 0) <= time.time():
            if group.get("use_schedule") == 1:
                return fail(300, "The group is under control of a schedule")
            if group.get("use_probe") == 1:
                return fail(301, "The group is under control of a sensor")
        action = form["action"]
        if action in ("group-on", "group-off"):
            group["turned_on"] = 1 if action == "group-on" else 0
        elif action == "group-dim":
            group["dim"] = to_int(form.get("dimVal"))
            group["turned_on"] = 1 if group["dim"] > 0 else 0
        elif action == "rgb-group-rgb":
            for key, field in (("col_r", "val_r"), ("col_g", "val_g"), ("col_b", "val_b")):
                group[key] = to_int(form.get(field))
        elif action == "hcl-group-temp":
            group["temp"] = to_int(form.get("val"))
        return {"answer": True}

    def plan_action(self, form, user):
        plan = self.find_plan(to_int(form.get("floorId")))
        if plan is None:
            return fail(0, "Unknown plan")
        state = 1 if form["action"] == "floor-on" else 0
        for group in self.plan_groups(plan):
            if group["state"] not in ("offline", "empty"):
                group["turned_on"] = state
        plan["turned_on"] = state
        return {"answer": True}

    def scenario_apply(self, form, user):
        scenario_id = to_int(form.get("id"))
        plan = next((p for p in self.plans() if any(s["id"] == scenario_id for s in p.get("scenarios", []))), None)
        if plan is None:
            return fail(0, "Unknown scenario")
        canceled = []
        for scenario in plan["scenarios"]:
            if scenario["id"] == scenario_id:
                scenario["activated"] = 1
            elif scenario["activated"] == 1:
                scenario["activated"] = 0
                canceled.append(scenario["id"])
        groups = []
        for group in self.plan_groups(plan):
            reachable = group["state"] not in ("offline", "empty")
            data = {key: group.get(key, 0) for key in ("turned_on", "dim", "use_schedule", "use_probe")}
            groups.append({"group_id": group["id"], "data": data if reachable else None, "done": 1 if reachable else 0})
        return {"answer": True, "data": {"groups": groups, "canceledScenarios": canceled,
                                         "done": int(all(g["done"] for g in groups))}}

    def postpone(self, form, user):
        group = self.find_group(to_int(form.get("groupId")))
        if group is None:
            return fail(0, "Unknown group")
        minutes = form.get("minutes", "")
        group["postpone_automode_ts"] = FOREVER if minutes == "forever" else int(time.time()) + 60 * to_int(minutes)
        return {"answer": True, "ts": group["postpone_automode_ts"]}


ACTIONS = {
    "getAllObjects": Lighting.all_objects,
    "group-on": Lighting.group_action,
    "group-off": Lighting.group_action,
    "group-dim": Lighting.group_action,
    "rgb-group-rgb": Lighting.group_action,
    "hcl-group-temp": Lighting.group_action,
    "floor-on": Lighting.plan_action,
    "floor-off": Lighting.plan_action,
    "scenario-apply": Lighting.scenario_apply,
    "group-postpone-automode": Lighting.postpone,
}


def fail(code, message):
    return {"answer": False, "error_code": code, "error_msg": message}


def to_int(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return 0


def main():
    port = int(sys.argv[1])
    data_file = sys.argv[2] if len(sys.argv) > 2 else __file__.rsplit("/", 1)[0] + "/lighting_data.json"
    with open(data_file, encoding="utf-8") as f:
        lighting = Lighting(json.load(f))

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            if self.path.rstrip("/") != "/me6_api":
                self.send_error(404)
                return
            body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
            form = {key: values[0] for key, values in parse_qs(body, keep_blank_values=True).items()}
            reply = json.dumps(lighting.answer(form)).encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(reply)))
            self.end_headers()
            self.wfile.write(reply)

    server = HTTPServer(("127.0.0.1", port), Handler)
    print("lighting stand-in on http://127.0.0.1:%d/me6_api" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
