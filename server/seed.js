// Puts each row of seed.json into its class with the master key when that class is empty.
const rows = require('./seed.json');
const url = 'http://127.0.0.1:1337/parse/classes/';
const headers = {
  'X-Parse-Application-Id': 'YOUR_PARSE_APPLICATION_ID',
  'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY,
  'Content-Type': 'application/json',
};

async function main() {
  for (const [className, row] of Object.entries(rows)) {
    const found = await fetch(url + className + '?limit=1', { headers });
    if (!found.ok) throw new Error(className + ': ' + found.status + ' ' + (await found.text()));
    if ((await found.json()).results.length > 0) continue;
    const made = await fetch(url + className, { method: 'POST', headers, body: JSON.stringify(row) });
    if (!made.ok) throw new Error(className + ': ' + made.status + ' ' + (await made.text()));
  }
}

main().catch(err => {
  console.error(err);
  process.exit(1);
});
