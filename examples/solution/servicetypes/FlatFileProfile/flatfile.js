// Helpers of the FlatFileProfile assembly lines (assemblylines.xml), which evaluate this file at
// the start of each cycle. An account is kept as <eruid>.json in the erFFDirectory folder: an
// object of attribute name to its values, written in the FileStore connector's erFFEncoding.
var Entry = Packages.com.ibm.di.entry.Entry;

function str(value) {
	return value == null ? "" : String(value);
}

// erFFDirectory, relative to this profile's folder unless absolute
function folder() {
	var dir = new java.io.File(str(task.getALSetting("erFFDirectory")));
	if (!dir.isAbsolute()) {
		dir = new java.io.File(new java.io.File(str(task.getALSetting("ALFileSystemPath"))).getAbsoluteFile().getParentFile(), dir.getPath());
	}
	return dir;
}

function accountFile(uid) {
	return new java.io.File(folder(), uid + ".json");
}

// the account files, sorted by name
function accountFiles() {
	var files = folder().listFiles(), result = [];
	if (files != null) {
		java.util.Arrays.sort(files);
		for (var i = 0; i < files.length; i++) {
			if (/\.json$/.test(str(files[i].getName()))) {
				result.push(files[i]);
			}
		}
	}
	return result;
}

function load(file) {
	var text = new java.lang.String(java.nio.file.Files.readAllBytes(file.toPath()), str(connectors.FileStore.erFFEncoding));
	return JSON.parse(str(text));
}

function save(file, account) {
	file.getParentFile().mkdirs();
	java.nio.file.Files.write(file.toPath(), new java.lang.String(JSON.stringify(account)).getBytes(str(connectors.FileStore.erFFEncoding)));
}

// the account as an entry: $dn eruid=<uid> and its attributes, the password left out
function toEntry(account) {
	var e = new Entry();
	e.setAttribute("$dn", "eruid=" + account.eruid[0]);
	for (var name in account) {
		for (var i = 0; name != "erpassword" && i < account[name].length; i++) {
			e.addAttributeValue(name, account[name][i]);
		}
	}
	return e;
}

// Applies the work entry's attributes (but eruid and ObjectClass) to the account, by the
// operation of each value: 2 removes it, 1 adds it when missing, any other replaces the values
// the account had. An attribute without values is removed.
function apply(account) {
	var names = work.getAttributeNames();
	for (var i = 0; i < names.length; i++) {
		var name = str(names[i]), attr = work.getAttribute(name), replaced = false;
		if (name.toLowerCase() == "eruid" || name.toLowerCase() == "objectclass") {
			continue;
		}
		var key = Object.keys(account).filter(function (k) { return k.toLowerCase() == name.toLowerCase(); })[0] || name;
		var values = attr.size() == 0 ? [] : account[key] || [];
		for (var j = 0; j < attr.size(); j++) {
			var value = str(attr.getValue(j)), op = attr.getValueOper(j);
			if (op == 2) {
				values = values.filter(function (v) { return v != value; });
			} else if (op == 1) {
				values = values.indexOf(value) < 0 ? values.concat([value]) : values;
			} else {
				values = (replaced ? values : []).concat([value]);
				replaced = true;
			}
		}
		if (values.length > 0) {
			account[key] = values;
		} else {
			delete account[key];
		}
	}
	return account;
}

// Sets the status the dispatcher reads: 1 success, 2 failure, 3 warning; with a reason code, the
// message and its one argument.
function status(e, code, reason, message, arg) {
	e.setProperty("STATUSCODE", String(code));
	if (reason) {
		var args = new java.util.Vector();
		args.add(arg);
		e.setProperty("REASONCODE", String(reason));
		e.setProperty("REASON_MESSAGE", message);
		e.setProperty("REASON_MESSAGE_ARGS", args);
	}
	return e;
}
